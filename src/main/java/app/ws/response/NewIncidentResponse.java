/*
 * Flags a failed incident save and maps its code to a save error; nothing else is read from a
 * successful reply.
 */
package app.ws.response;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia.SaveError;

import org.json.JSONException;

public class NewIncidentResponse extends WsResponse {

    private SaveError status = SaveError.NONE;

    private boolean failed = false;

    public NewIncidentResponse(String response) throws JSONException {
        super(response);
        if (!isSuccess()){
            failed = true;
            // Codes 211 and 212 give NO_SAVE and NO_IMG_SAVE; other failing codes keep NONE, so
            // failed has to be checked as well.
            switch (getCode()) {
                case 211:
                    status = SaveError.NO_SAVE;
                    break;
                case 212:
                    status = SaveError.NO_IMG_SAVE;
                    break;
                    default:
            }
            setStatus( status);
        }

    }

    private void setStatus( SaveError status) {
        this.status = status;
    }

    public SaveError getStatus() {
        return status;
    }

    public boolean isFailed() {
        return failed;
    }
}
