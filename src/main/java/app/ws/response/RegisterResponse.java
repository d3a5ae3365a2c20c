/*
 * Flags a failed registration reply and maps its code to a registration error; a successful reply
 * leaves status NONE and failed false.
 */
package app.ws.response;

import com.syvinix.civitas.loginUsuario.RegistrarUsuario.RegisterError;

import org.json.JSONException;

public class RegisterResponse extends WsResponse {

    private RegisterError status = RegisterError.NONE;

    private boolean failed = false;

    public RegisterResponse(String response) throws JSONException {
        super(response);
        if (!isSuccess()){
            failed = true;
            // 111, 112 and 113 give ALREADY_REGISTERED, NO_VALIDACION_SENT and NO_REGISTRO; other
            // failing codes keep NONE, so only failed shows the failure.
            switch (getCode()) {
                case 111:
                    status = RegisterError.ALREADY_REGISTERED;
                    break;
                case 112:
                    status = RegisterError.NO_VALIDACION_SENT;
                    break;
                case 113:
                    status = RegisterError.NO_REGISTRO;
                    break;
                default:
            }
            setStatus( status);
        }

    }


    private void setStatus( RegisterError status) {
        this.status = status;
    }

    public RegisterError getStatus() {
        return status;
    }

    public boolean isFailed() {
        return failed;
    }
}
