package com.syvinix.civitas.nuevaIncidencia;

import android.content.Context;
import android.os.AsyncTask;

import app.ws.response.ApiClient;
import app.ws.response.VoluminosIncidentResponse;

import model.ServiceRequest;

/**
 * Uploads a bulky-item pickup request off the UI thread; the listener gets the request the server
 * returns, with its pickup day, or the reason it failed.
 */
public class VoluminosUploadTask extends AsyncTask<Void, Void, VoluminosIncidentResponse> {
    private ServiceRequest incidencia;
    private String userId;
    private String token;
    private VoluminosUploadListener listener;

    public interface VoluminosUploadListener {
        void onSuccess(ServiceRequest incidencia);
        void onError(NuevaIncidenciaVoluminos.SaveError error);
    }

    public VoluminosUploadTask(Context context, ServiceRequest incidencia, String userId, String token) {
        this.incidencia = incidencia;
        this.userId = userId;
        this.token = token;
    }

    public void setListener(VoluminosUploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected VoluminosIncidentResponse doInBackground(Void... params) {
        return ApiClient.sendVoluminos(userId, token, incidencia);
    }

    @Override
    protected void onPostExecute(VoluminosIncidentResponse response) {
        // No reply at all counts as no internet.
        if (response == null) {
            listener.onError(NuevaIncidenciaVoluminos.SaveError.NO_INTERNET);
        } else if (response.isFailed()) {
            listener.onError(response.getStatus());
        } else {
            response.attachImages(incidencia.getBitmaps());
            listener.onSuccess(response.getIncident());
        }
    }
}
