/*
 * Calls ApiClient.validate in the background with the given email and the code the user typed,
 * showing a non-cancelable progress dialog meanwhile. onError receives a status to show
 * (NO_INTERNET for a null response, the refusal 131-133 or the response's own status) and
 * onSuccess the user id the server gives.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.ws.response.ApiClient;
import app.ws.response.ValidateResponse;

import com.syvinix.civitasconstanti.R;

/**
 * Tarea asincrona que valida la cuenta del usuario con el codigo recibido por mail.
 *
 */
public class ValidateTask extends AsyncTask<Void, Void, ValidateResponse>
{
    private String email;
    private String code;
    private ProgressDialog progressDialog;
    private Context context;
    private ValidateListener listener;

    public ValidateTask(Context context, String email, String code)
    {
        this.context = context;
        this.email = email;
        this.code = code;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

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
        return ApiClient.validate(email, code);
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

        if(listener == null)
        {
            return;
        }

        if(result == null)
        {
            listener.onError(ValidarUsuario.ValidateError.NO_INTERNET);
        }
        else if(result.isFailed())
        {
            switch (result.getCode())
            {
                case 131:
                    listener.onError(ValidarUsuario.ValidateError.NO_USER);
                    break;
                case 132:
                    listener.onError(ValidarUsuario.ValidateError.BAD_CODE);
                    break;
                case 133:
                    listener.onError(ValidarUsuario.ValidateError.NO_ACTIVABLE);
                    break;
                default:
                    listener.onError(result.getStatus());
            }
        }
        else
        {
            listener.onSuccess(result.getJson().optString("c"));
        }
    }

    /*----------------------------------------------------------------------------
    --------------| LISTENER PARA SABER SI EL USUARIO SE HA VALIDADO |-----------
    --------------------------------------------------------------------------*/
    public interface ValidateListener
    {
        void onError(ValidarUsuario.ValidateError error);
        void onSuccess(String userId);
    }

    public void setListener(ValidateListener listener)
    {
        this.listener = listener;
    }
}
