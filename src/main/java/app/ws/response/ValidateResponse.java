/*
 * Flags a failed validation reply and maps its code to a validation error.
 */
package app.ws.response;

import com.syvinix.civitas.loginUsuario.ValidarUsuario.ValidateError;

import org.json.JSONException;

public class ValidateResponse extends WsResponse {

    private ValidateError status = ValidateError.NONE;
    private boolean failed = false;

    public ValidateResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            // status still holds NONE here, so this sets NONE; parseStatus below then overwrites
            // it.
            setStatus(status);
        } else {
            failed = true;
        }

        // Runs after either branch, so its mapping decides the final status: 141, 142 and 143 give
        // NO_USER, NO_CODE_TO_MAIL and BLOCKED_CODE_SEND, and any other code gives NONE.
        parseStatus();

    }

    private void setStatus(ValidateError status) {
        this.status = status;
    }

    private void parseStatus() {
        ValidateError status = ValidateError.NONE;
        switch (getCode()) {
            case 141:
                status = ValidateError.NO_USER;
                break;
            case 142:
                status = ValidateError.NO_CODE_TO_MAIL;
                break;
            case 143:
                status = ValidateError.BLOCKED_CODE_SEND;
                break;
            default:
        }
        setStatus( status);
    }

    public ValidateError getStatus() {
        return status;
    }

    public boolean isFailed() {
        return failed;
    }
}
