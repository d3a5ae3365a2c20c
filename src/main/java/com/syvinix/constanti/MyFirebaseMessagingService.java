/*
 * Receives push messages, shows each one as a notification, and sends new registration tokens to
 * the backend. onMessageReceived reads title, msg and an optional numeric type from the data
 * payload, and showNotification uses that type to pick which MainActivity intent the notification
 * opens. onNewToken saves the token as unsent and starts a RegistrationTask. Its callbacks mark
 * the token sent on success and clear the task field so a later token can be sent.
 */
package com.syvinix.constanti;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import incidents.RegistrationTask;
import app.util.PreferencesManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Non-null while a token upload is in flight; sendTokenToBackend starts no second upload until
     * a callback clears it.
     */
    private RegistrationTask tokenSender = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> messageData = remoteMessage.getData();
        String title = messageData.get("title");
        String msg = messageData.get("msg");
        // Without a type key the message opens the push view; a type that is not an integer makes
        // parseInt throw, and no notification is shown.
        int type = 0;
        if (messageData.containsKey("type"))
            type = Integer.parseInt(messageData.get("type"));
        showNotification(title, msg, type);

    }

    private void showNotification(String title, String msg, int type) {
        PendingIntent pendingIntent = null;
        // Only type 1 opens the main view; 0, 2 or any other value opens the push view.
        if (type == 1)
            pendingIntent = createMainIntent();
        else
            pendingIntent = createPushIntent();

        // Get an instance of NotificationManager

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one passed to the builder below, or on Android O and
            // later the notification is not shown.
            String channelId = "101";
            CharSequence channelName = "Notification";
            String channelDescription = "Sample Notifications";
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "101") // Creamos la notificacion
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.mat_primary))
                .setContentIntent(pendingIntent) // Seteamos la intencion
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX);


        // Ids differ between calls, so each message adds its own notification instead of replacing
        // the previous one.
        int notificationId = generateNotificationId(); // Generamos un id de notificacion
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.init(this);
        preferencesManager.setToken(token);
        // The token is marked unsent before the upload, so the flag stays false if the upload
        // fails or is skipped.
        preferencesManager.setTokenSent(false);
        sendTokenToBackend(token);

    }

    private void sendTokenToBackend(String token) {
        // If an upload is already running, this token is not sent now; it stays stored and marked
        // unsent.
        if (tokenSender == null) {
            App app = (App) getApplication();
            String language = app.getLanguage();
            tokenSender = new RegistrationTask(token, language);
            tokenSender.setListener(new RegistrationTask.Callback() {
                @Override
                public void onSuccess() {
                    PreferencesManager preferencesManager = PreferencesManager.getInstance();
                    preferencesManager.init(getBaseContext());
                    // A newer token stored while this one was on its way stays unsent.
                    if (token.equals(preferencesManager.getToken()))
                        preferencesManager.setTokenSent(true);
                    tokenSender = null;
                }

                @Override
                public void onError(MainActivity.ErrorType errorType) {

                    Log.d("Debug", "Error, token not saved on Civitas Backend: " + errorType);
                    // Clearing the field lets the next onNewToken start a fresh upload.
                    tokenSender = null;
                }
            });

            tokenSender.execute();
        }
    }

    /**
     * The cast keeps the low 32 bits of the uptime in milliseconds, so values wrap after about
     * 24.8 days; they only need to differ between calls.
     */
    private int generateNotificationId() {
        return (int) SystemClock.uptimeMillis();
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notificacion;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * The two intents have the same target but their own request codes (1 here, 0 for the push
     * view), so each PendingIntent keeps its own extras.
     */
    private PendingIntent createMainIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on top of the stack, which
        // then gets this intent through onNewIntent instead of a new instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("pushNotification", false);

        // FLAG_IMMUTABLE only exists from Android M, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(this, 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(this, 1, notificationIntent, 0);
        }
    }

    private PendingIntent createPushIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("pushNotification", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(this, 0, notificationIntent, 0);
        }
    }
}
