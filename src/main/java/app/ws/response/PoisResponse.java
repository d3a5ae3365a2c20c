/*
 * Reads one page of points of interest from the "POIs" array of a successful reply and decides
 * from two counts in the reply whether more pages exist; a failure sets the error flag and leaves
 * the list null.
 */
package app.ws.response;

import com.syvinix.civitas.MainActivity.ErrorType;

import model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoisResponse extends WsResponse {
    private List<PointOfInterest> pois;
    private boolean error;
    private boolean hasMore = true;

    public PoisResponse(String response) throws JSONException {
        super(response);
        ErrorType status = ErrorType.NONE;
        this.error = false;
        if (isSuccess()){
            pois = new ArrayList<>();
            //Check if it has more pois
            try{
                int currentCount = getJson().getInt("d");
                int totalSize = getJson().getInt("f");

                // "d" is read as the current count and "f" as the total: d=20, f=45 leaves hasMore
                // true, while d=45, f=45 clears it. If either key is missing, the exception is
                // printed and hasMore stays true.
                if(currentCount >= totalSize){
                    hasMore = false;
                }
            }
            catch (JSONException err){
                err.printStackTrace();
            }

            // read the array
            JSONArray jArray = getJson().getJSONArray("POIs");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jArrRow = jArray.getJSONObject(i);
                pois.add(new PointOfInterest(jArrRow));
            }
        } else {
            error = true;
            setStatus( status);
        }

    }

    // The status is not kept
    private void setStatus( ErrorType status) {
    }

    public List<PointOfInterest> getPois() {
        return pois;
    }

    public boolean isError() {
        return error;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
