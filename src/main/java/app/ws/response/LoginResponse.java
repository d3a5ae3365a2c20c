/*
 * Reads the user id from a successful login reply when present, and maps the reply code to a login
 * error in every case.
 */
package app.ws.response;

import com.syvinix.civitas.loginUsuario.LoginUsuario.LoginError;

import org.json.JSONException;

public class LoginResponse extends WsResponse {

    private LoginError status = LoginError.NONE;
    private String userId;
    private boolean failed = false;

    public LoginResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            // The "c" key is optional; without it getUserId returns null even on success.
            if (getJson().has("c")){
                setUserId(getJson().getString("c"));
            }
        } else {
            failed = true;
        }

        parseStatus();

    }

    private void setStatus(LoginError status) {
        this.status = status;
    }

    private void parseStatus() {
        LoginError status = LoginError.NONE;
        // Runs for success and failure alike: 121, 122 and 123 map to NOT_REGISTERED, BAD_PASS and
        // USER_NO_VALIDATE, and any other code, including a successful one, gives NONE.
        switch (getCode()) {
            case 121:
                status = LoginError.NOT_REGISTERED;
                break;
            case 122:
                status = LoginError.BAD_PASS;
                break;
            case 123:
                status = LoginError.USER_NO_VALIDATE;
                break;
            default:
        }
        setStatus( status);
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    public LoginError getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFailed() {
        return failed;
    }
}
