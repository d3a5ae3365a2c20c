/*
 * Reports only whether a poll submission reply failed: a failure is logged and sets the error
 * flag.
 */
package app.ws.response;

import android.util.Log;

import org.json.JSONException;

public class SetPollResponse extends WsResponse {

    private boolean error = false;

    public SetPollResponse(String response) throws JSONException {
        super(response);
        if (!isSuccess()){
            error = true;
            Log.d("ERROR", "Error WS setEnquesta");
        }

    }


    public boolean isError() {
        return error;
    }
}
