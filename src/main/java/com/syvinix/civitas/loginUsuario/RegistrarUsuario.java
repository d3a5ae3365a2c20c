package com.syvinix.civitas.loginUsuario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvinix.civitasconstanti.R;

import constants.ImageFileNames;

/**
 * Registration screen. The email, password and repeat fields are checked locally, and then a
 * RegisterTask sends the email and password. On success registerListener opens ValidarUsuario with
 * the email as an extra and finishes this screen. On any error showError toasts a message, and
 * handleError finishes the screen only for ALREADY_REGISTERED. registerTask stays non-null while a
 * request runs, so extra taps do nothing.
 */
public class RegistrarUsuario extends Activity
{
    /**
     * PASS is set when the two password fields differ; NONE only marks that the local checks
     * passed.
     */
    public enum RegisterError
    {
        PASS,
        NO_REGISTRO,
        NO_PASS,
        NO_VALIDACION_SENT,
        NOT_A_MAIL,
        ALREADY_REGISTERED,
        NO_INTERNET,
        NONE
    };

    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText repasswordEditText;
    private Button registerButton;

    private RegisterTask registerTask;

    private RegisterTask.RegisterListener registerListener = new RegisterTask.RegisterListener() {
        @Override
        public void onRegistered() {
            registerTask = null;

            // The email is taken from the field when the result arrives; finishing afterwards
            // keeps this screen out of the back stack.
            Intent intent = new Intent(getBaseContext(), ValidarUsuario.class);
            intent.putExtra(ImageFileNames.EXTRA_EMAIL, emailEditText.getText().toString());
            startActivity(intent);
            finish();
        }

        @Override
        public void onError(RegisterError error) {
            registerTask = null;

            showError(error);
        }
    };

    /**
     * Only ALREADY_REGISTERED closes the screen, sending the user back to the screen that opened
     * it; every other error keeps the form open.
     */
    private void handleError(RegisterError error)
    {
        switch (error)
        {
            case ALREADY_REGISTERED:
                finish();
                break;
        }
    }

    private boolean isValidEmail(CharSequence email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * NO_INTERNET and NONE both reach the default message.
     */
    private void showError(RegisterError error)
    {
        int msgError;
        switch (error)
        {
            case PASS:
                msgError = R.string.err_no_correct_pass;
                break;
            case NO_REGISTRO:
                msgError = R.string.err_user_no_save_113;
                break;
            case NO_PASS:
                msgError = R.string.err_no_pass;
                break;
            case NO_VALIDACION_SENT:
                msgError = R.string.err_user_mail_no_sent_112;
                break;
            case NOT_A_MAIL:
                msgError = R.string.err_no_correct_mail;
                break;
            case ALREADY_REGISTERED:
                msgError = R.string.err_user_existe_111;
                break;
            default:
                msgError = R.string.err_no_internet;
                break;
        }

        Toast.makeText(this, getString(msgError), Toast.LENGTH_SHORT).show();

        handleError(error);
    }

    private void bindViews() {
        emailEditText = findViewById(R.id.txt_email_register);
        passwordEditText = findViewById(R.id.txt_password_register);
        repasswordEditText = findViewById(R.id.txt_repassword_register);
        registerButton = findViewById(R.id.btn_register);
    }

    private void setupListeners()
    {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = emailEditText.getText().toString();
                String pass = passwordEditText.getText().toString();
                String repass = repasswordEditText.getText().toString();

                attemptRegister(mail, pass, repass);
            }
        });
    }

    private void attemptRegister(String email, String pass, String repass) {
        // Later checks overwrite earlier ones, so the order of precedence is empty password, then
        // invalid email, then mismatch. For example, a bad email with mismatched passwords gives
        // NOT_A_MAIL. Two empty passwords are equal, so they pass the first check but give NO_PASS
        // at the last.
        RegisterError error = RegisterError.NONE;

        if(!pass.equals(repass))
        {
            error = RegisterError.PASS;
        }
        if(!isValidEmail(email))
        {
            error = RegisterError.NOT_A_MAIL;
        }
        if(pass.equals(""))
        {
            error = RegisterError.NO_PASS;
        }

        if(error == RegisterError.NONE)
        {
            // A tap while a request is running is ignored.
            if(registerTask == null)
            {
                registerTask = new RegisterTask(this, email, pass);
                registerTask.setListener(registerListener);
                registerTask.execute();
            }
        }
        else
        {
            showError(error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);

        bindViews();
        setupListeners();
    }
}
