package com.syvinix.civitas.loginUsuario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.util.PreferencesManager;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;

import constants.ImageFileNames;

/**
 * Account validation screen for the email passed in the launching intent's EXTRA_EMAIL. The user
 * can submit a code or ask for a new one. Submitting runs a ValidateTask and resending runs a
 * ResendCodeTask; each has its own field that stays non-null while its request runs, so the two
 * can overlap but neither starts twice. Every outcome except a successful validation ends in
 * showError's toast, and a resend success uses it too with the CODE_SENT message.
 */
public class ValidarUsuario extends Activity
{
    /**
     * Mixes failures with CODE_SENT, which is a success notice, and NONE, which marks that the
     * local check passed.
     */
    public enum ValidateError
    {
        NO_CODE,
        CODE_SENT,
        NO_CODE_TO_MAIL,
        BLOCKED_CODE_SEND,
        NO_USER,
        NO_ACTIVABLE,
        BAD_CODE,
        NO_INTERNET,
        NONE
    };

    private EditText codeEditText;
    private Button validateButton;
    private Button resendButton;

    private ValidateTask validateTask;
    private ResendCodeTask resendTask;

    /**
     * onError only shows the status it receives, while onSuccess clears the task, keeps the user
     * id and moves on to the incident list.
     */
    private ValidateTask.ValidateListener validateListener = new ValidateTask.ValidateListener() {
        @Override
        public void onError(ValidateError error) {
            validateTask = null;

            showError(error);
        }
        @Override
        public void onSuccess(String userId) {
            validateTask = null;

            // The session keeps the user id the server returns before the next screen opens.
            PreferencesManager userSession = PreferencesManager.getInstance();
            userSession.init(ValidarUsuario.this.getBaseContext());
            userSession.setUserId(userId);

            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            intent.putExtra("pushNotification", true);
            startActivity(intent);
            finish();
        }
    };

    private ResendCodeTask.ResendCodeListener resendListener = new ResendCodeTask.ResendCodeListener() {
        @Override
        public void onResent() {
            resendTask = null;

            // A successful resend goes through the same toast path as the errors.
            showError(ValidateError.CODE_SENT);
        }

        @Override
        public void onError(ValidateError error) {
            resendTask = null;

            showError(error);
        }
    };

    /**
     * Has an empty body, so no status has any effect after its toast.
     */
    private void onErrorHandled(ValidateError error)
    {
    }

    private void showError(ValidateError error)
    {
        int msgError;
        // NO_INTERNET and NONE both reach the default message.
        switch (error)
        {
            case NO_CODE:
                msgError = R.string.err_no_code;
                break;
            case NO_CODE_TO_MAIL:
                msgError = R.string.err_code_no_sent_142;
                break;
            case BLOCKED_CODE_SEND:
                msgError = R.string.err_code_resend_blocked_143;
                break;
            case NO_USER:
                msgError = R.string.err_user_no_existe_131;
                break;
            case BAD_CODE:
                msgError = R.string.err_user_code_132;
                break;
            case NO_ACTIVABLE:
                msgError = R.string.err_user_ya_activo_133;
                break;

            case CODE_SENT:
                msgError = R.string.txt_code_sent;
                break;
            default:
                msgError = R.string.err_no_internet;
                break;
        }

        Toast.makeText(this, getString(msgError), Toast.LENGTH_SHORT).show();

        onErrorHandled(error);
    }

    private void bindViews() {
        codeEditText = findViewById(R.id.txt_user_code);
        validateButton = findViewById(R.id.btn_validate);
        resendButton = findViewById(R.id.btn_resend_code);
    }

    private void setupListeners()
    {
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEditText.getText().toString();

                // getPendingEmail returns null when the intent has no such extra, and the value is
                // passed on unchanged.
                attemptValidate(getPendingEmail(), code);
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode(getPendingEmail());
            }
        });
    }

    private void resendCode(String email) {
        // A tap while a resend is running is ignored.
        if(resendTask == null)
        {
            resendTask = new ResendCodeTask(this, email);
            resendTask.setListener(resendListener);
            resendTask.execute();
        }
    }

    private void attemptValidate(String email, String code)
    {
        ValidateError error = ValidateError.NONE;

        // The only local check is for an empty code; the code's format and length are left to the
        // server.
        if(code.equals(""))
        {
            error = ValidateError.NO_CODE;
        }

        if(error == ValidateError.NONE)
        {
            if(validateTask == null)
            {
                validateTask = new ValidateTask(this, email, code);
                validateTask.setListener(validateListener);
                validateTask.execute();
            }
        }
        else
        {
            showError(error);
        }
    }

    public String getPendingEmail() {
        return getIntent().getStringExtra(ImageFileNames.EXTRA_EMAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_validate);

        bindViews();
        setupListeners();
    }
}
