/*
 * Sends the alias, email and opinion given to the constructor through ApiClient.sendFeedback on a
 * background thread, then reports the outcome to one listener on the main thread. A null response
 * is reported as NO_INTERNET, a response whose isFailed() is true as its own status, and anything
 * else as success. setListener must be called before execute, or the result is dropped.
 */
package com.syvinix.civitas.feedback;

import android.os.AsyncTask;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;

import app.ws.response.ApiClient;
import app.ws.response.NewIncidentResponse;

/**
 * Tarea asincrona que se conecta al webservice, el cual le envia la opinion del
 * usuario y este devolvera si es correcto o incorrecto.
 *
 */
public class SendFeedbackTask extends AsyncTask<Void, Void, NewIncidentResponse>
{
    private String email;
    private String opinion;
    private String alias;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NewIncidentResponse doInBackground(Void... params) {
        // Runs off the main thread; a null return is read in onPostExecute as no connection.
        return ApiClient.sendFeedback(alias, email, opinion);
    }

    @Override
    protected void onPostExecute(NewIncidentResponse result)
    {
        super.onPostExecute(result);

        //Si no se ha podido conectar a internet por algun motivo:
        //avisar al listener que no se ha podido realizar la conexion
        if(result == null)
        {
            if(listener!=null)
            {
                listener.onError(NuevaIncidencia.SaveError.NO_INTERNET);
            }

            return;
        }

        //Si se ha conectado a internet con exito:
        //Avisar al listener si el usuario ha enviado el feedback con o sin exito
        if(listener!=null)
        {
            // A response that arrived but reports failure passes its status through unchanged.
            if(result.isFailed())
            {
                listener.onError(result.getStatus());
            }
            else{
                // The success callback always receives an empty string; Feedback's listener does
                // not read it.
                listener.onSuccess("");
            }
        }
    }

    /*----------------------------------------------------------------------
    --------| LISTENER PARA SABER SI EL FEEDBACK SE HA ENVIADO BIEN |--------
    ------------------------------------------------------------------------*/
    public interface SendFeedbackListener
    {
        void onSuccess(String opinion);
        void onError(NuevaIncidencia.SaveError error);
    }

    private SendFeedbackListener listener;

    public SendFeedbackTask(String alias, String email, String opinion)
    {
        this.alias = alias;
        this.email = email;
        this.opinion = opinion;
    }

    public void setListener(SendFeedbackListener listener)
    {
        this.listener = listener;
    }
}
