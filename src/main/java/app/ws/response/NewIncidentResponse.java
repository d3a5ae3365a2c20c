package app.ws.response;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia.UploadError;

import org.json.JSONException;

public class NewIncidentResponse extends WsResponse {

    private UploadError status = UploadError.NONE;

    private boolean failed = false;

    public NewIncidentResponse(String response) throws JSONException {
        super(response);
        if (!isSuccess()){
            failed = true;
            int code = getCode();
            switch (code) {
                case 211:
                    status = UploadError.NO_SAVE;
                    break;
                case 212:
                    status = UploadError.NO_IMG_SAVE;
                    break;
                    default:
            }
            setStatus( status);
        }

    }

    private void setStatus( UploadError status) {
        this.status = status;
    }

    public UploadError getStatus() {
        return status;
    }

    public boolean isFailed() {
        return failed;
    }
}
