/*
 * Turns the "f" array of a successful reply into labels; a failed reply sets the error flag and
 * leaves the list null.
 */
package app.ws.response;

import model.Label;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListResponse extends WsResponse {

    private List<Label> items;
    private boolean error = false;

    public ItemListResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            items = new ArrayList<>();
            JSONArray jArray = getJson().getJSONArray("f");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jArrRow = jArray.getJSONObject(i);
                // Rows are not caught one by one, so a single row Label rejects makes the whole
                // constructor throw.
                items.add(new Label(jArrRow));
            }
        } else {
            error = true;
        }
    }


    public List<Label> getItems() {
        return items;
    }

    public boolean isError() {
        return error;
    }

    /**
     * False for a failed reply and for an empty array.
     */
    public boolean hasItems(){
        if( items != null && items.size() > 0 )
            return true;
        else
            return false;
    }


}
