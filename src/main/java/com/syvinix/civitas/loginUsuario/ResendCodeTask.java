/*
 * Asks ApiClient.resendCode, in the background, to send a new validation code to the given email,
 * showing a non-cancelable progress dialog meanwhile. The result reaches one listener: NO_INTERNET
 * for a null response, the response's own status for a failure, and onResent otherwise.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.ws.response.ApiClient;
import app.ws.response.ValidateResponse;

import com.syvinix.civitasconstanti.R;

public class ResendCodeTask extends AsyncTask<Void, Void, ValidateResponse>
{
    private String email;
    private ProgressDialog progressDialog;
    private Context context;

    public ResendCodeTask(Context context, String email)
    {
        this.context = context;
        this.email = email;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created once, before the request, and dismissed in onPostExecute before
        // the listener runs.
        if(progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.txt_dialog_loading_title);
            progressDialog.setMessage(context.getString(R.string.txt_dialog_loading_content));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected ValidateResponse doInBackground(Void... params) {
        // Runs off the main thread; a null return is reported as NO_INTERNET.
        return ApiClient.resendCode(email);
    }

    @Override
    protected void onPostExecute(ValidateResponse result)
    {
        super.onPostExecute(result);

        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        //Si no se ha podido conectar a internet por algun motivo:
        //avisar al listener que no se ha podido realizar la conexion
        if(result == null)
        {
            if(listener!=null)
            {
                listener.onError(ValidarUsuario.ValidateError.NO_INTERNET);
            }

            return;
        }

        if(result.isFailed())
        {
            // The listener is used without a null check on this path, so setListener must be
            // called before execute.
            listener.onError(result.getStatus());
        }
        else{
            // ValidarUsuario shows this through its CODE_SENT message.
            listener.onResent();
        }
    }

    /*----------------------------------------------------------------------------
    --------------| LISTENER PARA SABER SI SE HA REENVIADO EL CODIGO |-----------
    --------------------------------------------------------------------------*/
    public interface ResendCodeListener
    {
        void onResent();
        void onError(ValidarUsuario.ValidateError error);
    }

private ResendCodeListener listener;

    public void setListener(ResendCodeListener listener)
    {
        this.listener = listener;
    }
}
