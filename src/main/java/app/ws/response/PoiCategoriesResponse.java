/*
 * Reads point-of-interest categories from the "POICategories" array of a successful reply; a
 * failure sets the error flag and leaves the list null.
 */
package app.ws.response;

import com.syvinix.civitas.MainActivity.ErrorType;

import model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiCategoriesResponse extends WsResponse {
    private List<Category> categories;
    private boolean error;

    public PoiCategoriesResponse(String response) throws JSONException {
        super(response);
        // The local status stays NONE and its setter keeps nothing, so isError is the only failure
        // signal.
        ErrorType status = ErrorType.NONE;
        this.error = false;
        if (isSuccess()){
            categories = new ArrayList<>();
            JSONArray jArray = getJson().getJSONArray("POICategories");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jArrRow = jArray.getJSONObject(i);
                // No per-row catch: a row Category rejects, or a missing array, makes the
                // constructor throw.
                categories.add(new Category(jArrRow));
            }
        } else {
            error = true;
            setStatus( status);
        }

    }

    // The status is not kept
    private void setStatus(ErrorType status) {
    }

    public List<Category> getCategories() {
        return categories;
    }

    public boolean isError() {
        return error;
    }
}
