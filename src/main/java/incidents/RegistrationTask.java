/*
 * Sends the push token with the app's language to the web service in the background. A null
 * response reaches onError as NO_INTERNET, a failed one as its own status, anything else onSuccess.
 */
package incidents;

import android.os.AsyncTask;

import com.syvinix.civitas.MainActivity;

import app.ws.response.ApiClient;
import app.ws.response.TokenResponse;

public class RegistrationTask extends AsyncTask<Void, Void, TokenResponse> {

    private String token;
    private String language;
    private Callback listener;

    public interface Callback {
        void onSuccess();
        void onError(MainActivity.ErrorType errorType);
    }

    public RegistrationTask(String token, String language) {
        this.token = token;
        this.language = language;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected TokenResponse doInBackground(Void... params) {
        return ApiClient.sendToken(token, language);
    }

    @Override
    protected void onPostExecute(TokenResponse response) {
        super.onPostExecute(response);
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.onError(MainActivity.ErrorType.NO_INTERNET);
        } else if (response.isFailed()) {
            listener.onError(response.getStatus());
        } else {
            listener.onSuccess();
        }
    }
}
