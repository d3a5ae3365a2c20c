/*
 * Parses a raw reply into a JSON object and reads its result code; each typed response here
 * extends this class and checks isSuccess before reading its own keys.
 */
package app.ws.response;

import org.json.JSONException;
import org.json.JSONObject;

public class WsResponse {

    private JSONObject json;
    private int code;
    private boolean success = true;


    public WsResponse(String response) throws JSONException {
        setJson(new JSONObject(response));
        // Both "a" and "b" must be ints; if either is missing, or the text is not a JSON object,
        // the constructor throws JSONException.
        setCode(json.getInt("a"));
        setSubcode(json.getInt("b"));
        // A positive code means the call failed
        if (code > 0) {
            // Zero or negative codes leave success true.
            setSuccess(false);
        }
    }

    private void setSuccess(boolean success) {
        this.success = success;
    }

    private void setCode(int code) {
        this.code = code;
    }

    // The subcode is read but not kept
    private void setSubcode(int subcode) {
    }

    public JSONObject getJson() {
        return json;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
