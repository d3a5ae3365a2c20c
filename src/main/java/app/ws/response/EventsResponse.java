/*
 * Collects calendar events from a successful reply's "events" object, which maps each date key to
 * an array of rows; a failed reply sets the error flag and leaves the list null.
 */
package app.ws.response;

import android.util.Log;

import app.calendar.CalendarEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsResponse extends WsResponse {

    private List<CalendarEvent> events;
    private boolean error = false;

    public EventsResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            events = new ArrayList<>();
            JSONObject jDate = getJson().getJSONObject("events");
            // All rows of one date are appended together, dates following the object's key
            // iteration order.
            for (Iterator<String> iDate = jDate.keys(); iDate.hasNext();) {
                String keyDate = iDate.next();
                JSONArray jArray = jDate.getJSONArray(keyDate);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jArrRow = jArray.getJSONObject(i);
                    try{
                        // A row CalendarEvent cannot parse is logged and skipped; a missing
                        // "events" object still throws out of the constructor.
                        events.add(new CalendarEvent(jArrRow));
                    }catch (JSONException e){
                        Log.d("DEBUG", "JSONException WS_GetEventosResponse");
                        Log.d("DEBUG", jArrRow.toString());
                    }
                }
            }
        } else {
            error = true;
            Log.d("ERROR", "Error WS getEventos");
        }
    }


    public List<CalendarEvent> getEvents() {
        return events;
    }

    public boolean isError() {
        return error;
    }

    /**
     * False both for a failed reply, where the list is null, and for a successful reply with no
     * rows.
     */
    public boolean hasEvents(){
        if( events != null && events.size() > 0 )
            return true;
        else
            return false;
    }

}
