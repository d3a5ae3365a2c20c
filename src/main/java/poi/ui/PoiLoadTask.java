/*
 * Fetches one page of points from the server off the main thread and reports the outcome on the
 * main thread to one listener. doInBackground passes the values given at construction to
 * ApiClient.fetchPoints; onPostExecute turns a null or error response into onError and any other
 * response into onLoaded with its points and more-pages flag.
 */
package poi.ui;

import android.os.AsyncTask;

import model.PointOfInterest;

import java.util.List;

import app.ws.response.ApiClient;
import app.ws.response.PoisResponse;

public class PoiLoadTask extends AsyncTask<Void, Void, PoisResponse> {

    private String language;
    private String userId;
    private double longitude;
    private double latitude;
    private int categoryId;
    private int page;

    private LoadListener listener;

    /**
     * Argument order is language, userId, latitude, longitude; callers must pass values in this
     * order, since latitude and longitude are both doubles and a swap still compiles.
     */
    public PoiLoadTask(String language, String userId, double latitude, double longitude, int categoryId, int page) {
        this.language = language;
        this.userId = userId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.categoryId = categoryId;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected PoisResponse doInBackground(Void... params) {
        // AsyncTask runs this on a background thread, so the network call does not block the UI.
        return ApiClient.fetchPoints(language, userId, latitude, longitude, categoryId, page);
    }

    @Override
    protected void onPostExecute(PoisResponse response) {
        super.onPostExecute(response);
        // With no listener set, the result is dropped without any callback.
        if (response == null) {
            if (listener != null) {
                listener.onError();
            }
        } else if (listener != null) {
            if (response.isError()) {
                listener.onError();
            } else {
                listener.onLoaded(response.getPois(), response.hasMore());
            }
        }
    }

    /**
     * Must be called before execute; a listener set after the result arrives is never called.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onLoaded(List<PointOfInterest> points, boolean hasMore);
        void onError();
    }
}
