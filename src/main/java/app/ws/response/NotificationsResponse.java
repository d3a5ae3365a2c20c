/*
 * Collects notification items from the "h" array of a successful reply; a failure sets the error
 * flag and leaves the list null.
 */
package app.ws.response;

import android.util.Log;

import com.syvinix.civitas.MainActivity.ErrorType;

import model.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsResponse extends WsResponse {

    private List<Item> notifications;
    private boolean error;

    public NotificationsResponse(String response) throws JSONException {
        super(response);
        // status is always NONE here and only reaches a setter that discards it, so callers learn
        // of a failure only through isError.
        ErrorType status = ErrorType.NONE;
        this.error = false;
        if (isSuccess()){
            notifications = new ArrayList<>();
            JSONArray jArray = getJson().getJSONArray("h");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jArrRow = jArray.getJSONObject(i);
                try{
                    // A row Item cannot parse is logged and dropped so the other notifications
                    // still load; a missing "h" array still throws.
                    notifications.add(new Item(jArrRow));
                }catch (JSONException e){
                    Log.d("DEBUG", "JSONException WS_GetNotificationsResponse");
                    Log.d("DEBUG", jArrRow.toString());
                }
            }
        } else {
            error = true;
            setStatus( status);
        }

    }


    public List<Item> getNotifications() {
        return notifications;
    }

    // The status is not kept
    private void setStatus( ErrorType status) {
    }

    public boolean isError() {
        return error;
    }

}
