/*
 * Flags a failed generic action reply and maps its error code to a status; the base class does the
 * JSON parsing.
 */
package app.ws.response;

import com.syvinix.civitas.MainActivity.ErrorType;

import org.json.JSONException;

public class ActionResponse extends WsResponse {

    private ErrorType status = ErrorType.NONE;
    private boolean failed = false;

    public ActionResponse(String response) throws JSONException{
        super(response);
        if (!isSuccess()){
            failed = true;
            // Only code 231 maps to NO_EXIST; other failing codes, and every successful reply,
            // keep status NONE.
            switch (getCode()) {
                case 231:
                    status = ErrorType.NO_EXIST;
                    break;
                default:

            }
            setStatus( status);
        }

    }


    private void setStatus( ErrorType status) {
        this.status = status;
    }

    public ErrorType getStatus() {
        return status;
    }

    public boolean isFailed() {
        return failed;
    }
}
