/*
 * Shows a form for sending an opinion with alias, email, opinion text and a privacy checkbox, with
 * alias and email prefilled from PreferencesManager. The send menu item runs validateForm. If that
 * passes and no send is running, it opens a progress dialog and starts a SendFeedbackTask with the
 * current field texts. The shared sendListener closes that dialog on either outcome. On success it
 * also writes alias and email back to preferences, toasts and finishes the screen. onCreate must
 * initialise userSession before initViews, because initViews reads it to prefill the fields.
 */
package com.syvinix.civitas.feedback;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.util.PreferencesManager;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitasconstanti.R;

import base.BaseActivity;

/**
 * Pantalla con un formulario para hacer una sugerencia de mejora
 *
 */
public class Feedback extends BaseActivity {

    private EditText aliasEditText;
    private EditText mailEditText;
    private EditText opinionEditText;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a send is running: it is set when a send starts and reset to null in
     * both listener callbacks, which is what blocks a second send.
     */
    private SendFeedbackTask sendTask;
    private SendFeedbackTask.SendFeedbackListener sendListener;

    private PreferencesManager userSession;
    private CheckBox rgpdCheckBox;

    private Toolbar setupToolbar()
    {
        // Builds the toolbar only on the first call and returns the cached instance after that;
        // onCreate stores the returned value back into this same field.
        if(this.toolbar == null){
            this.toolbar = findViewById(R.id.toolbar);
            this.toolbar.setTitle(R.string.txt_title_feedback);
            setSupportActionBar(this.toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        return this.toolbar;
    }

    private boolean validateForm()
    {
        boolean isValidated = false;

        // The checks run in field order and stop at the first failure, so only one toast appears;
        // for example, an empty alias and an empty email together show only the alias message.
        int msgError = R.string.txt_error_feedback_alias;
        if(aliasEditText.getText().toString().isEmpty())
        {
            msgError = R.string.txt_error_feedback_alias;
        }
        else if(mailEditText.getText().toString().isEmpty())
        {
            msgError = R.string.txt_error_feedback_email;
        }
        else if(opinionEditText.getText().toString().isEmpty())
        {
            msgError = R.string.txt_error_feedback_opinion;
        } else if (!rgpdCheckBox.isChecked()) {
            //Alerta que indica que el usuario ha de aceptar la politica de privacidad
            msgError = R.string.checkbox_rgpd_error;
        }
        else
        {
            isValidated = true;
        }

        // The toast appears only on failure; on success the caller goes on to send and shows its
        // own dialog.
        if(!isValidated)
        {
            Toast.makeText(this, getString(msgError), Toast.LENGTH_SHORT).show();
        }

        return isValidated;
    }

    // Muestra el dialogo de la politica de privacidad al marcar la casilla
    private void setupRgpdCheckBox() {
        // Only checking the box opens the dialog. The negative button's listener unchecks the box,
        // which calls this listener again with isChecked false, so no second dialog opens.
        rgpdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Cuadro de diálogo de confirmación cuando el usuario marca la casilla; si lo rechaza se desmarca
                if (isChecked) {
                    // The positive label is given a null listener, so accepting just closes the
                    // dialog and leaves the box checked.
                    new androidx.appcompat.app.AlertDialog.Builder(Feedback.this)
                            .setTitle(getString(R.string.checkbox_rgpd_title))
                            .setMessage(getString(R.string.checkbox_rgpd_text))
                            .setPositiveButton(getString(R.string.checkbox_rgpd_positive), null)
                            .setNegativeButton(getString(R.string.checkbox_rgpd_negative), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialogInterface, int i) {
                                    rgpdCheckBox.setChecked(false);
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void initViews()
    {
        aliasEditText = findViewById(R.id.feedback_alias_edittext);
        mailEditText = findViewById(R.id.feedback_mail_edittext);
        opinionEditText = findViewById(R.id.feedback_opinion_edittext);
        rgpdCheckBox = findViewById(R.id.checkbox_rgpd);
        setupRgpdCheckBox();

        // Prefills from the stored session, so userSession must already be initialised, as
        // onCreate does before calling initViews.
        aliasEditText.setText(userSession.getAlias());
        mailEditText.setText(userSession.getEmail());

        // Built once and shared by every SendFeedbackTask started from the menu.
        sendListener = new SendFeedbackTask.SendFeedbackListener() {
            @Override
            public void onError(NuevaIncidencia.SaveError error) {
                // On error the dialog closes with no message, and the form keeps its text, so the
                // user can send again.
                sendTask = null;

                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String urlimg)
            {
                // The fields are read when the result arrives, not when the send started, so the
                // values saved are whatever the fields hold at that moment.
                userSession.setAlias(aliasEditText.getText().toString());
                userSession.setEmail(mailEditText.getText().toString());

                progressDialog.dismiss();

                Toast.makeText(Feedback.this, getString(R.string.txt_ok_feedback), Toast.LENGTH_SHORT).show();
                sendTask = null;
                finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        this.toolbar = setupToolbar();

        // Must run before initViews, which reads alias and email from this session.
        userSession = PreferencesManager.getInstance();
        userSession.init(getBaseContext());

        initViews();
    }

    @Override
    protected void onDestroy() {
        // A send still running when the screen goes reports to no one, and its dialog goes with
        // the screen.
        if (sendTask != null) {
            sendTask.setListener(null);
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_send:
                // A failed validation only shows its toast. A tap while sendTask is non-null is
                // ignored, so at most one request runs at a time.
                if(validateForm())
                {
                    //Enviar el feedback al webservice
                    if (sendTask == null) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setTitle(R.string.txt_dialog_sending_feedback_title);
                        progressDialog.setMessage(getString(R.string.txt_dialog_sending_feedback_content));
                        // Not cancelable, so the dialog stays until one of the listener callbacks
                        // dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        sendTask = new SendFeedbackTask(aliasEditText.getText().toString(), mailEditText.getText().toString(), opinionEditText.getText().toString());
                        sendTask.setListener(sendListener);
                        sendTask.execute();
                    }
                }
                break;
        }

        // Returns false for every item, including the ones handled above.
        return false;
    }
}
