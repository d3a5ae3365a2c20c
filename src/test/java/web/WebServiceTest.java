package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.awaitToast;
import static support.Screens.next;
import static support.Screens.prefs;
import static support.Screens.type;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.util.Geocoder;
import app.ws.response.RequestUrl;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvinix.civitas.MainActivity;
import com.syvinix.civitas.feedback.Feedback;
import com.syvinix.civitas.loginUsuario.LoginUsuario;
import com.syvinix.civitas.loginUsuario.RegistrarUsuario;
import com.syvinix.civitas.loginUsuario.ValidarUsuario;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.MyFirebaseMessagingService;
import constants.ImageFileNames;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;
import support.Screens;

/** Feedback, account, push and address look-up through the app's screens and tasks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * Static so it collects the log of the whole class; searches use contains, so a line from an
     * earlier test also matches.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static WebServiceStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer(log);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void registerResendValidateAndLogIn() throws Exception {
        RegistrarUsuario register = Robolectric.buildActivity(RegistrarUsuario.class).setup().get();
        type(register, R.id.txt_email_register, "ana@example.com");
        type(register, R.id.txt_password_register, "secret");
        type(register, R.id.txt_repassword_register, "secret");
        register.findViewById(R.id.btn_register).performClick();
        // The intent that opens the validation screen is kept so that the screen can be built
        // twice later from the same extras.
        Intent toValidate = next(register, ValidarUsuario.class);
        // Read right after registering, so this is the first code, which the resend below makes
        // stale.
        String firstCode = code("ana@example.com");

        LoginUsuario login = Robolectric.buildActivity(LoginUsuario.class).setup().get();
        // Logging in before validation is refused with its own message and then opens the
        // validation screen with the email as an extra.
        logIn(login, "ana@example.com", "secret", R.string.err_user_no_validado_123);
        assertEquals("ana@example.com", next(login, ValidarUsuario.class).getStringExtra(ImageFileNames.EXTRA_EMAIL));

        ValidarUsuario validate = Robolectric.buildActivity(ValidarUsuario.class, toValidate).setup().get();
        validate.findViewById(R.id.btn_resend_code).performClick();
        awaitToast(R.string.txt_code_sent);
        // After the resend, the first code is expected to be refused as wrong, and the newest code
        // from the log to be accepted.
        validate(validate, firstCode, R.string.err_user_code_132);
        type(validate, R.id.txt_user_code, code("ana@example.com"));
        validate.findViewById(R.id.btn_validate).performClick();
        assertTrue(next(validate, MainActivity.class).getBooleanExtra("pushNotification", false));
        validate = Robolectric.buildActivity(ValidarUsuario.class, toValidate).setup().get();
        // Once the account is active, even the stale first code gets the already-active message
        // rather than the wrong-code one.
        validate(validate, firstCode, R.string.err_user_ya_activo_133);

        // Each form or server failure has its own toast: empty email, empty password, unknown user
        // and wrong password.
        logIn(login, "", "secret", R.string.err_no_correct_mail);
        logIn(login, "ana@example.com", "", R.string.err_no_pass);
        logIn(login, "nobody@example.com", "secret", R.string.err_user_no_existe_121);
        logIn(login, "ana@example.com", "wrong", R.string.err_user_mal_pass_122);
        // Clearing the stored id first makes the later assertNotNull prove that this login stored
        // a new one.
        prefs().setUserId(null);
        type(login, R.id.txt_user_name, "ana@example.com");
        type(login, R.id.txt_user_password, "secret");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(next(login, MainActivity.class).getBooleanExtra("pushNotification", false));
        assertEquals("ana@example.com", prefs().getEmail());
        assertNotNull(prefs().getUserId());
        // The password travels in the request's body, not in its address
        assertFalse(new RequestUrl.Builder().setAction(12).setName("ana@example.com").setPassword("secret").build().getUrl().contains("secret"));
    }

    @Test
    public void feedbackChecksTheFormAndReachesTheServer() throws Exception {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        // Each send with something missing names the first gap: first the alias, then the opinion
        // once alias and email are filled, then the unchecked consent box.
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.txt_error_feedback_alias);
        type(feedback, R.id.feedback_alias_edittext, "Ana");
        type(feedback, R.id.feedback_mail_edittext, "ana@example.com");
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.txt_error_feedback_opinion);
        type(feedback, R.id.feedback_opinion_edittext, "Muy útil");
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.checkbox_rgpd_error);

        CheckBox consent = feedback.findViewById(R.id.checkbox_rgpd);
        // Checking the box opens a dialog. Its negative button is expected to uncheck the box
        // again and its positive button to keep it checked. Idling the main looper lets the
        // click's posted work run before the check.
        consent.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isChecked());
        consent.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isChecked());
        shadowOf(feedback).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.txt_ok_feedback);
        assertTrue(feedback.isFinishing());
        // The server logs alias, email and opinion as received, and the alias is also kept in
        // preferences.
        assertTrue(log.toString().contains("Feedback from Ana <ana@example.com>: Muy útil"));
        assertEquals("Ana", prefs().getAlias());

        // A screen recreated while its send runs takes its dialog with it, and the send's end reaches no one
        PausedExecutorService tasks = new PausedExecutorService();
        // Background tasks wait in this paused executor until runAll, so the screen can be
        // recreated while the send is still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<Feedback> shown = Robolectric.buildActivity(Feedback.class).setup();
        type(shown.get(), R.id.feedback_opinion_edittext, "Otra opinión");
        ((CheckBox) shown.get().findViewById(R.id.checkbox_rgpd)).setChecked(true);
        shadowOf(shown.get()).clickMenuItem(R.id.menu_send);
        Dialog sending = ShadowDialog.getLatestDialog();
        // Counted before the recreate, so the equality at the end shows that the finished send
        // showed no toast.
        int toasts = ShadowToast.shownToastCount();
        shown.recreate();
        assertFalse(sending.isShowing());
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The request still reaches the server although its screen is gone.
        assertTrue(log.toString().contains("Otra opinión"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void newTokenIsSentOnceAndMessagesBecomeNotifications() throws Exception {
        // The NEW_TOKEN action with a token extra is treated as a token refresh. The messages
        // below differ: they carry title, msg and type extras and no action.
        Intent newToken = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-1");
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        // The stored sent flag and the server's log both confirm that the token was delivered.
        await(() -> prefs().isTokenSent());
        assertEquals("token-1", prefs().getToken());
        assertTrue(log.toString().contains("Push token stored: token-1"));

        message("Aviso", "Corte de agua", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        message("Agenda", "Concierto", "1");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Two messages give two notifications, and neither replaces the other.
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("101", notification.getChannelId());
            Intent target = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
            // Type "1" was sent with the title Agenda. The default passed to getBooleanExtra is
            // the opposite of the expected value, so the extra must be set explicitly: false for
            // the Agenda message and true for the other.
            boolean typeOne = "Agenda".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(!typeOne, target.getBooleanExtra("pushNotification", typeOne));
        }
    }

    @Test
    public void geocoderFindsTheNearestAddress() throws Exception {
        final Geocoder.GeocodedAddress[] found = new Geocoder.GeocodedAddress[1];
        // build() alone starts the look-up; the one-slot array lets the listener lambda hand the
        // result back.
        new Geocoder.Builder().setLatLng(new LatLng(41.1562, 1.2169)).setListener(address -> found[0] = address).build();
        await(() -> found[0] != null);
        assertEquals("Carrer Major, 20", found[0].getFullAddress());
        assertEquals("43120 Constantí", found[0].getPostalAddress());
    }

    private static void message(String title, String msg, String type) {
        Intent intent = new Intent().putExtra("title", title).putExtra("msg", msg).putExtra("type", type);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static void logIn(LoginUsuario login, String email, String password, int expectedToast) throws Exception {
        type(login, R.id.txt_user_name, email);
        type(login, R.id.txt_user_password, password);
        login.findViewById(R.id.btn_login).performClick();
        awaitToast(expectedToast);
    }

    private static void validate(ValidarUsuario validate, String code, int expectedToast) throws Exception {
        type(validate, R.id.txt_user_code, code);
        validate.findViewById(R.id.btn_validate).performClick();
        awaitToast(expectedToast);
    }

    // The newest validation code the server "mailed" to the address
    private static String code(String email) {
        // Pattern.quote keeps the dots of the email literal. The loop keeps the last match, so the
        // newest code wins, and null is returned if no code was logged.
        Matcher m = Pattern.compile("Validation code for " + Pattern.quote(email) + ": (\\d+)").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
