/*
 * Login screen with the email prefilled from PreferencesManager. The login button checks the input
 * locally and then runs a LoginTask, while the register button opens RegistrarUsuario. Results
 * come back through loginListener: success stores the email and the user id and opens MainActivity on its
 * incident list, and errors go to showError. showError toasts a message and, only for
 * USER_NO_VALIDATE, opens ValidarUsuario with the typed email. loginTask is non-null only while a
 * request runs, which blocks a second one. onResume restores the email and calls
 * SessionGuard.check every time the screen comes back.
 */
package com.syvinix.civitas.loginUsuario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.util.PreferencesManager;
import app.util.SessionGuard;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;

import constants.ImageFileNames;

/**
 * Se lanza cuando se necesita hacer un login.
 *
 */
public class LoginUsuario extends Activity
{
    /**
     * Shared by the local checks and LoginTask; NONE only marks that the local checks passed.
     */
    public enum LoginError
    {
        NO_PASS,
        BAD_PASS,
        NO_MAIL,
        NOT_A_MAIL,
        NOT_REGISTERED,
        MAIL_EXISTS,
        USER_NO_VALIDATE,
        NO_INTERNET,
        NONE
    };

    private EditText emailEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private Button signupButton;

    private PreferencesManager userSession;
    private LoginTask loginTask;

    /**
     * onSuccess stores the user id the server returns and does not finish this activity.
     */
    private LoginTask.LoginListener loginListener = new LoginTask.LoginListener() {
        @Override
        public void onSuccess(LoginError userStatus, String userId) {
            loginTask = null;

            //Guardar el mail en la sesion
            userSession.setEmail(emailEditText.getText().toString());
            userSession.setUserId(userId);

            //Continuar a la actividad de incidencias
            Intent intentIncidencias = new Intent(getBaseContext(), MainActivity.class);
            intentIncidencias.putExtra("pushNotification", true);
            startActivity(intentIncidencias);
        }

        @Override
        public void onError(LoginError error) {
            loginTask = null;

            //Mostrar mensaje de error
            showError(error);
        }
    };

    /**
     * Only USER_NO_VALIDATE leads to another screen; every other value does nothing here. The
     * email is read from the field at the moment of the call.
     */
    private void navigateToValidation(LoginError error)
    {
        Intent intent;
        switch (error)
        {
            case USER_NO_VALIDATE:
                intent = new Intent(getBaseContext(), ValidarUsuario.class);
                intent.putExtra(ImageFileNames.EXTRA_EMAIL, emailEditText.getText().toString());
                startActivity(intent);
                break;
        }
    }

    private boolean isValidEmail(CharSequence email)
    {
        // Android's EMAIL_ADDRESS pattern must match the whole text, so an empty string fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showError(LoginError error)
    {
        int msgError;
        switch (error)
        {
            case NO_PASS:
                msgError = R.string.err_no_pass;
                break;
            case BAD_PASS:
                msgError = R.string.err_user_mal_pass_122;
                break;
            case NO_MAIL:
                msgError = R.string.err_no_mail;
                break;
            case NOT_A_MAIL:
                msgError = R.string.err_no_correct_mail;
                break;
            case NOT_REGISTERED:
                msgError = R.string.err_user_no_existe_121;
                break;
            // MAIL_EXISTS, and through default NO_INTERNET and NONE, all show the same message.
            // The USER_NO_VALIDATE case written after default still matches its own label.
            case MAIL_EXISTS:
            default:
                msgError = R.string.err_no_internet;
                break;

            case USER_NO_VALIDATE:
                msgError = R.string.err_user_no_validado_123;
                break;
        }

        Toast.makeText(this, getString(msgError), Toast.LENGTH_SHORT).show();

        // Runs after the toast, so an unvalidated user sees the message and is also taken to the
        // validation screen.
        navigateToValidation(error);
    }

    private void bindViews() {
        emailEditText = findViewById(R.id.txt_user_name);
        passwordEditText = findViewById(R.id.txt_user_password);
        loginButton = findViewById(R.id.btn_login);
        signupButton = findViewById(R.id.btn_signup);
    }

    private void setupListeners()
    {
        // Initialises the session before the email is read from it; onResume also relies on
        // userSession being set here.
        userSession = PreferencesManager.getInstance();
        userSession.init(LoginUsuario.this.getBaseContext());

        emailEditText.setText(userSession.getEmail());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = emailEditText.getText().toString();
                String pass = passwordEditText.getText().toString();

                // The password is cleared before the attempt, so after any failure the user must
                // type it again.
                passwordEditText.setText("");

                attemptLogin(mail, pass);
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), RegistrarUsuario.class);
                startActivity(intent);

                // Both fields are cleared after registration opens; onResume later puts the stored
                // email back.
                emailEditText.setText("");
                passwordEditText.setText("");
            }
        });
    }

    private void attemptLogin(String email, String pass)
    {
        // Each later check overwrites the earlier result, so an empty password wins over an
        // invalid email. An empty email also fails the pattern, so it is reported as NOT_A_MAIL;
        // for example, email "" with password "x" gives NOT_A_MAIL.
        LoginError error = LoginError.NONE;

        if(email.equals(""))
        {
            error = LoginError.NO_MAIL;
        }
        if(!isValidEmail(email))
        {
            error = LoginError.NOT_A_MAIL;
        }
        if(pass.equals(""))
        {
            error = LoginError.NO_PASS;
        }

        if(error == LoginError.NONE)
        {
            // A tap while a request is running is ignored.
            if(loginTask == null)
            {
                // Passes this activity as the Context on which the task builds its progress
                // dialog.
                loginTask = new LoginTask(this, email, pass);
                loginTask.setListener(loginListener);
                loginTask.execute();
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
        setContentView(R.layout.user_login);

        bindViews();
        setupListeners();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // hide the action bar
        getActionBar().hide();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads the email from preferences each time the screen returns, which refills the field
        // after the signup button cleared it.
        emailEditText.setText(userSession.getEmail());

        SessionGuard.check(this);
    }
}
