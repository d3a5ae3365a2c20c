/*
 * Reads an incident's state and report from a successful reply, or maps a failure code to a detail
 * status.
 */
package app.ws.response;

import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia.IncidentDetailStatus;

import org.json.JSONException;

public class IncidentDetailResponse extends WsResponse {
    private IncidentDetailStatus status = IncidentDetailStatus.NONE;
    private boolean failed = false;
    private int state;
    private String report = null;

    public IncidentDetailResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            // Both keys are required: a successful reply without an int "g" or a string "r" throws
            // JSONException from the constructor.
            state = getJson().getInt("g");
            report = getJson().getString("r");
        } else {
            failed = true;
            // Code 5131 means NO_EXIST and every other failing code is reported as NO_INTERNET, so
            // on failure the status is never NONE, state stays 0 and report stays null.
            switch (getCode()) {
                case 5131:
                    status = IncidentDetailStatus.NO_EXIST;
                    break;
                    default:
                        status = IncidentDetailStatus.NO_INTERNET;
            }
            setStatus( status);
        }
    }


    private void setStatus( IncidentDetailStatus status) {
        this.status = status;
    }

    public IncidentDetailStatus getStatus() {
        return status;
    }

    public String getReport() {
        return report;
    }

    public int getState() {
        return state;
    }

    public boolean isFailed() {
        return failed;
    }
}
