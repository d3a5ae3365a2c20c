/*
 * Fetches one incident's detail in the background through ApiClient and reports the outcome to a
 * LoadListener on the main thread. onPreExecute builds a non-cancelable progress dialog, and
 * doInBackground calls the API with the id given to the constructor. onPostExecute maps a null
 * response to NO_INTERNET and otherwise dismisses the dialog if showing. It then routes the result
 * to onError or onLoaded. setListener must be called before a non-null response arrives, since
 * those paths call the listener directly.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.syvinix.civitasconstanti.R;

import app.ws.response.ApiClient;
import app.ws.response.IncidentDetailResponse;

public class IncidenciaLoadTask extends AsyncTask<Void, Void, IncidentDetailResponse> {
    private Context context;
    private ProgressDialog progressDialog;
    private LoadListener listener;
    private int id;

    public interface LoadListener {

        public void onError(DetalleIncidencia.IncidentDetailStatus status);
        public void onLoaded(int state, String message);
    }

    public IncidenciaLoadTask(Context context, int id) {
        this.id = id;
        this.context = context;
    }

    @Override
    protected IncidentDetailResponse doInBackground(Void... params) {
        // Runs off the main thread; a null result is what onPostExecute treats as having no
        // connection at all.
        return ApiClient.fetchIncidencia(this.id);
    }

    @Override
    protected void onPostExecute(IncidentDetailResponse response) {
        super.onPostExecute(response);
        // No hay internet de ninguna forma
        if (response == null) {
            if (listener != null)
                listener.onError(DetalleIncidencia.IncidentDetailStatus.NO_INTERNET);
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // A failed response passes its status; any other response passes the state and report to
        // onLoaded.
        if (response.isFailed()) {
            listener.onError(response.getStatus());
        } else {
            listener.onLoaded(response.getState(), response.getReport());
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the main thread with the constructor's context, at most once per task, and not
        // dismissable by the user.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.txt_dialog_loading_title);
            progressDialog.setMessage(context.getString(R.string.txt_dialog_loading_content));
            progressDialog.setCancelable(false);
        }
    }
}
