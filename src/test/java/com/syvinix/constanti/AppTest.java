/*
 * Runs the real App as the application to check its location tracking and its stored value. One
 * test feeds a GPS fix through the location manager and checks it is kept when a refresh finds no
 * location; the other checks that a generated value is read back unchanged.
 */
package com.syvinix.constanti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void takesTheLocationFromLocationManagerAndKeepsItWhenNoneComes() {
        // Permission and an enabled GPS provider must be in place before idling, so that the
        // connection work posted to the main looper finds them and the client reports connected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getGoogleApiClient().isConnected());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.12);
        fix.setLongitude(1.25);
        // The simulated fix reaches listeners registered for GPS; idling runs the delivery so
        // getLastLocation and getLastLatLng both reflect it.
        shadowOf(manager).simulateLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(41.12, app.getLastLocation().getLatitude(), 0);
        assertEquals(1.25, app.getLastLatLng().longitude, 0);

        // no provider on: the last location asked for is null, the previous one stays
        shadowOf(manager).setLocationEnabled(false);
        // With location off the refresh gets no location, and the previous fix is kept instead of
        // being replaced by null.
        app.refreshLocation();
        assertEquals(41.12, app.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void storedValueIsGeneratedOnceThenReadBack() {
        // The first call generates and stores the value; the second must find and return the same
        // one.
        String value = app.getStoredValue(app);
        assertNotNull(value);
        assertEquals(value, app.getStoredValue(app));
    }
}
