/*
 * Builds surveys from the "polls" array of a successful reply, logging and skipping rows Survey
 * cannot parse; a failure is logged, sets the error flag and leaves the list null.
 */
package app.ws.response;

import android.util.Log;

import model.Survey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollsResponse extends WsResponse {

    private List<Survey> polls;
    private boolean error = false;

    public PollsResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            polls = new ArrayList<>();
            // Only row parsing is guarded, so a reply without a "polls" array still throws out of
            // the constructor.
            JSONArray jArray = getJson().getJSONArray("polls");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jArrRow = jArray.getJSONObject(i);
                try{
                    polls.add(new Survey(jArrRow));
                }catch (JSONException e){
                    Log.d("DEBUG", "JSONException WS_GetEncuestasResponse");
                    Log.d("DEBUG", jArrRow.toString());
                }
            }
        } else {
            error = true;
            Log.d("ERROR", "Error WS getEncuestas");
        }
    }


    /**
     * Null when the reply failed; check isError first.
     */
    public List<Survey> getPolls() {
        return polls;
    }

    public boolean isError() {
        return error;
    }
}
