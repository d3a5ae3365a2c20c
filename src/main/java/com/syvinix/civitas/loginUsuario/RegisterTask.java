/*
 * Calls ApiClient.register in the background with the given email and password, showing a
 * non-cancelable progress dialog until the result arrives. A null response becomes NO_INTERNET, a
 * failed response passes its own status to onError, and any other response calls onRegistered with
 * no data.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.ws.response.ApiClient;
import app.ws.response.RegisterResponse;

import com.syvinix.civitasconstanti.R;

/**
 * Se encarga de hacer la conexion con el WS para registrar a un nuevo usuario.
 *
 */
public class RegisterTask extends AsyncTask<Void, Void, RegisterResponse>
{
    private String email;
    private String password;
    private ProgressDialog progressDialog;
    private Context context;

    public RegisterTask(Context context, String email, String password)
    {
        this.context = context;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the Context given to the constructor, which RegistrarUsuario passes as itself.
        // It is not cancelable, so it stays up until onPostExecute dismisses it.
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
    protected RegisterResponse doInBackground(Void... params) {
        // Runs off the main thread; a null return is reported as NO_INTERNET.
        return ApiClient.register(email, password);
    }


    @Override
    protected void onPostExecute(RegisterResponse result) {
        super.onPostExecute(result);

        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if(result == null)
        {
            if(listener!=null)
            {
                listener.onError(RegistrarUsuario.RegisterError.NO_INTERNET);
            }
            return;
        }

        //Si se ha conectado a internet con exito:
        //Avisar al listener si el usuario se ha registrado con o sin exito
        if(result.isFailed())
        {
            // Here the listener is used without a null check, so setListener must come before
            // execute.
            listener.onError(result.getStatus());
        }
        else{
            // No response data is passed on; the caller already holds the email.
            listener.onRegistered();
        }
    }

    /*----------------------------------------------------------------------------
    --------------| LISTENER PARA SABER SI EL USUARIO SE HA REGISTRADO |-----------
    --------------------------------------------------------------------------*/
    public interface RegisterListener
    {
        void onRegistered();
        void onError(RegistrarUsuario.RegisterError error);
    }

    private RegisterListener listener;

    public void setListener(RegisterListener listener)
    {
        this.listener = listener;
    }
}
