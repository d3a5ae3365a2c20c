/*
 * Flags a failed token reply and maps its code to an error type.
 */
package app.ws.response;

import com.syvinix.civitas.MainActivity.ErrorType;

import org.json.JSONException;

public class TokenResponse extends WsResponse {
    /**
     * Stays NONE when the reply succeeded.
     */
    private ErrorType status = ErrorType.NONE;
    private boolean failed = false;

    public TokenResponse(String response) throws JSONException {
        super(response);
        if (!isSuccess()){
            failed = true;
            // 1102 gives TOKEN_PUSH and 1104 gives LANG_ERROR; every other failing code becomes
            // NO_INTERNET, so a failed reply never keeps NONE.
            switch (getCode()) {
                case 1102:
                    status = ErrorType.TOKEN_PUSH;
                    break;
                case 1104:
                    status = ErrorType.LANG_ERROR;
                    break;
                default:
                    status = ErrorType.NO_INTERNET;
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
