/*
 * Fetches one month of events in the background and reports the outcome to a LoadListener on the
 * UI thread. doInBackground calls ApiClient with the language, a value stored by App, the month
 * and the year. onPostExecute sends a null response or an error to onError, a response with events
 * to onEventsLoaded, and any other response to onNoEvents. setListener must be called before
 * execute, because only the null-response branch checks for a missing listener.
 */
package app.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import app.ws.response.ApiClient;
import app.ws.response.EventsResponse;

import java.util.List;

public class LoadEventsTask extends AsyncTask<Void, Void, EventsResponse> {
    private LoadListener listener;
    private App app;
    private String language;
    /**
     * The month is 1-based, as CalendarFragment passes it, and is passed back unchanged to the
     * listener.
     */
    private int month;
    private ProgressDialog progressDialog;
    private int year;
    private Context context;
    private Activity activity;

    public LoadEventsTask(Activity activity, String lang, int month, int year) {
        this.context = activity;
        this.language = lang;
        this.month = month;
        this.year = year;
        this.activity = activity;
        this.app = (App) activity.getApplication();
    }

    @Override
    protected EventsResponse doInBackground(Void... params) {
        return ApiClient.fetchEvents(this.language, this.app.getStoredValue(this.activity), this.month, this.year);
    }

    @Override
    protected void onPostExecute(EventsResponse eventsResponse) {
        super.onPostExecute(eventsResponse);
        if (eventsResponse == null) {
            if (this.listener != null) {
                this.listener.onError();
            }
            return;
        }
        // The dialog is built in onPreExecute; here it is dismissed and dropped only if it is
        // showing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // isError is checked before hasEvents, so an error response never reaches onEventsLoaded.
        if (eventsResponse.isError()) {
            this.listener.onError();
        } else if (eventsResponse.hasEvents()) {
            this.listener.onEventsLoaded(eventsResponse.getEvents(), this.month, this.year);
        } else {
            this.listener.onNoEvents(this.month, this.year);
        }
    }

    public void setListener(LoadListener loadListener) {
        this.listener = loadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Builds the loading dialog once per task, non-cancelable so that a back press cannot
        // close it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setTitle(R.string.txt_dialog_loading_title);
            this.progressDialog.setMessage(this.context.getString(R.string.txt_dialog_loading_content));
            this.progressDialog.setCancelable(false);
        }
    }

    public interface LoadListener {
        void onError();

        void onEventsLoaded(List<CalendarEvent> list, int month, int year);

        void onNoEvents(int month, int year);
    }
}
