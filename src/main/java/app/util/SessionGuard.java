package app.util;

import android.app.Activity;

/**
 * Keeps a signed-in user off the login screen: when the user id from a login is stored, the screen that
 * calls check (on each resume) closes.
 */
public class SessionGuard {

    public static void check(Activity activity) {
        PreferencesManager session = PreferencesManager.getInstance();
        session.init(activity);
        if (session.getUserId() != null) {
            activity.finish();
        }
    }
}
