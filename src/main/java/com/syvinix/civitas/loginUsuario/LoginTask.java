/*
 * Calls ApiClient.login in the background with the given email and password. A non-cancelable
 * progress dialog is shown on the caller's Context from onPreExecute until onPostExecute. A null
 * response becomes NO_INTERNET, a failed response its own status, and a good response onSuccess
 * with its status and user id.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.ws.response.ApiClient;
import app.ws.response.LoginResponse;

import com.syvinix.civitasconstanti.R;

/**
 * Tarea asincrona que se encarga de realizar la conexion con el WS para hacer un login
 * de usuario.
 *
 */
public class LoginTask extends AsyncTask<Void, Void, LoginResponse>
{
    private String email;
    private String password;
    private ProgressDialog progressDialog;
    private Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The null check means the dialog is built only once, before the background work starts.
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
    protected LoginResponse doInBackground(Void... params) {
        // Runs off the main thread; a null return means no response was received.
        return ApiClient.login(email, password);
    }

    @Override
    protected void onPostExecute(LoginResponse result)
    {
        super.onPostExecute(result);

        if(progressDialog != null)
        {
            progressDialog.dismiss();
            // The dialog is dismissed before the listener runs, so the listener's toast or new
            // screen does not appear behind it.
            progressDialog = null;
        }

        //Si no se ha podido conectar a internet por algun motivo:
        //avisar al listener que no se ha podido realizar la conexion
        if(result == null)
        {
            if(listener!=null)
            {
                listener.onError(LoginUsuario.LoginError.NO_INTERNET);
            }

            return;
        }

        //Si se ha conectado a internet con exito:
        //Avisar al listener si el usuario ha realizado el login con o sin exito
        if(result.isFailed())
        {
            // Unlike the null-response path, the listener is called here without a null check, so
            // setListener must be called before execute.
            listener.onError(result.getStatus());
        }
        else{
            // The user id goes in as the second argument, which LoginUsuario's listener stores as
            // the signed-in user.
            listener.onSuccess(result.getStatus(), result.getUserId());
        }
    }

    /*----------------------------------------------------------------------------
    --------------| LISTENER PARA SABER SI EL USUARIO HA HECHO LOGIN |-----------
    --------------------------------------------------------------------------*/
    public interface LoginListener
    {
        void onSuccess(LoginUsuario.LoginError status, String userId);
        void onError(LoginUsuario.LoginError error);
    }

    private LoginListener listener;

    public LoginTask(Context context, String email, String password)
    {
        this.context = context;
        this.email = email;
        this.password = password;
    }

    public void setListener(LoginListener listener)
    {
        this.listener = listener;
    }
}
