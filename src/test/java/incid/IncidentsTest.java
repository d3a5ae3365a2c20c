/*
 * Walks users through whole screens against one WebServiceStub shared by every test in the class:
 * a new incident report with photos, a map pick and upload, its detail following a server-side
 * change, zooming a photo, the bulky-item pickup form with its checks, and recording video into a
 * report slot. Helpers play the user: addPhoto and record answer the source chooser and feed back
 * files, pick clicks the latest dialog's list, and touch sends raw motion events. Stored results
 * are read from App's repository and the server's output is captured in log.
 */
package incid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.awaitToast;
import static support.Screens.next;
import static support.Screens.type;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.util.DateFormatter;
import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia;
import com.syvinix.civitas.detalleIncidencia.DetalleIncidenciaVoluminoso;
import com.syvinix.civitas.detalleIncidencia.ZoomImage;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidenciaMapa;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidenciaVoluminos;
import com.syvinix.civitas.nuevaIncidencia.VideoActivity;
import com.syvinix.civitas.utils.ZoomableImageView;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import model.ServiceRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.WebServiceStub;
import support.Screens;

/** Incident reports, bulky-item pickups and their detail screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IncidentsTest {
    /**
     * Static because the server is started once per class; its output accumulates across tests and
     * the upload check searches it.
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
    public void reportIsUploadedStoredAndItsDetailFollowsTheServer() throws Exception {
        // setup() runs the activity through create, start and resume; the category spinner fills
        // only once the server's answer arrives.
        NuevaIncidencia report = Robolectric.buildActivity(NuevaIncidencia.class).setup().get();
        await(() -> ((Spinner) report.findViewById(R.id.spinner_categoria)).getCount() > 0);
        type(report, R.id.descriptiomIncidencia_EditText, "Farola rota");
        // One photo from the gallery and one from the camera, so both paths are covered; the
        // report is later stored with two bitmaps.
        addPhoto(report, R.id.addImage_00, false);
        addPhoto(report, R.id.addImage_02, true);

        // A tap on the map picks a point, which comes back as LAT/LON
        report.findViewById(R.id.txt_ubicacion).performClick();
        Intent toMap = next(report, NuevaIncidenciaMapa.class);
        // The map screen is built from the intent the report started, so it receives the report's
        // LAT and LON extras as its starting point.
        NuevaIncidenciaMapa map = Robolectric.buildActivity(NuevaIncidenciaMapa.class, toMap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.nueva_incidencia_mapa).getView();
        // Down and up at the same point 50 ms apart make a tap; the picked LAT must then differ
        // from the starting one.
        touch(mapView, MotionEvent.ACTION_DOWN, 20, 30, 0);
        touch(mapView, MotionEvent.ACTION_UP, 20, 30, 50);
        shadowOf(map).clickMenuItem(R.id.menu_save_geo);
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertNotEquals(toMap.getDoubleExtra("LAT", 0), picked.getDoubleExtra("LAT", 0), 1e-9);
        // The map's result is handed back under the same intent, as if the map screen had returned
        // to the report.
        shadowOf(report).receiveResult(toMap, Activity.RESULT_OK, picked);

        shadowOf(report).clickMenuItem(R.id.menu_send);
        await(report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The report must be the first and only stored request, with the picked coordinates rather
        // than the starting ones.
        ServiceRequest stored = app().getRepository().getIncidencias().get(0);
        assertEquals("Farola rota", stored.getDescription());
        assertEquals(picked.getDoubleExtra("LAT", 0), stored.getLatitude(), 1e-9);
        assertEquals(picked.getDoubleExtra("LON", 0), stored.getLongitude(), 1e-9);
        assertEquals(2, stored.getBitmaps().size());
        assertTrue(log.toString().contains("stored with 2 file(s)"));

        // The server resolves it: the detail shows the notes, enables share and tells once
        new URL(System.getProperty("civitas.ws.url") + "?p=2&a=90&i=" + stored.getId() + "&tp=3&t=Reparada").openStream().close();
        Intent toDetail = new Intent().putExtra("idIncidencia", stored.getId());
        DetalleIncidencia detail = Robolectric.buildActivity(DetalleIncidencia.class, toDetail).setup().get();
        await(() -> "Reparada".contentEquals(((TextView) detail.findViewById(R.id.txt_resolucion)).getText()));
        assertNotNull(shareItem(detail));
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("NotifDialog"));
        assertEquals(3, app().getRepository().getIncidencia(stored.getId()).getState());
        assertEquals("Reparada", app().getRepository().getIncidencia(stored.getId()).getNotes());
        // The repository already holds the resolved state from the first opening, so this opening
        // shows share but no notification dialog.
        DetalleIncidencia again = Robolectric.buildActivity(DetalleIncidencia.class, toDetail).setup().get();
        await(() -> shareItem(again) != null);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("NotifDialog"));

        // A photo opens ZoomImage with it, where a double tap zooms in
        detail.findViewById(R.id.addImage_00).performClick();
        // The photo in the first view opens ZoomImage with the bitmap stored in slot 1.
        ZoomImage zoom = Robolectric.buildActivity(ZoomImage.class, next(detail, ZoomImage.class)).setup().get();
        ZoomableImageView image = zoom.findViewById(R.id.img_detalle_incidencia_zoom);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(stored.getBitmap(1)));
        // A 400×300 layout gives the view its size; at the start the image fits and cannot scroll.
        image.layout(0, 0, 400, 300);
        assertFalse(image.canScrollHorizontally(1));
        // Two taps 100 ms apart at the centre make a double tap, after which the zoomed image can
        // scroll both ways.
        for (int t : new int[]{0, 100}) {
            touch(image, MotionEvent.ACTION_DOWN, 200, 150, t);
            touch(image, MotionEvent.ACTION_UP, 200, 150, t + 50);
        }
        assertTrue(image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));
    }

    @Test
    public void reportWithoutImageOrRefusedShowsItsMessage() throws Exception {
        // The categories never come, so the server refuses the report's category
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // While the executor drops every task, the category load started during setup never runs;
        // the real executor is put back right away so that sending works.
        NuevaIncidencia report = Robolectric.buildActivity(NuevaIncidencia.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        type(report, R.id.descriptiomIncidencia_EditText, "Bache");
        shadowOf(report).clickMenuItem(R.id.menu_send);
        // The first send has no photo and is stopped on the device; the second reaches the server
        // and is refused.
        awaitToast(R.string.error_no_image);
        addPhoto(report, R.id.addImage_00, false);
        shadowOf(report).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.err_incidencia_no_save_211);
    }

    @Test
    public void bulkyPickupChecksContactAndConsentAndReturnsItsDay() throws Exception {
        NuevaIncidenciaVoluminos form = Robolectric.buildActivity(NuevaIncidenciaVoluminos.class).setup().get();
        type(form, R.id.nameVoluminos_EditText, "Ana");
        // Accented letters, an ampersand and a hash must reach storage unchanged.
        type(form, R.id.descriptiomIncidencia_EditText, "Sofá & 2 sillas #3");
        shadowOf(form).clickMenuItem(R.id.menu_send);
        // Checks run in order: the phone is checked first and consent only after a phone is given.
        awaitToast(R.string.error_no_phone);
        type(form, R.id.phoneVoluminos_EditText, "600000000");
        shadowOf(form).clickMenuItem(R.id.menu_send);
        awaitToast(R.string.checkbox_rgpd_error);

        ((CheckBox) form.findViewById(R.id.checkbox_rgpd)).setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sent again after the box is ticked and the latest dialog's positive button pressed.
        shadowOf(form).clickMenuItem(R.id.menu_send);
        // Waits until the first stored request is a bulky pickup, not just for any stored request.
        await(() -> app().getRepository().getIncidencias().size() > 0 && "voluminoso".equals(app().getRepository().getIncidencias().get(0).getType()));
        ServiceRequest stored = app().getRepository().getIncidencias().get(0);
        assertEquals("Sofá & 2 sillas #3", stored.getDescription());
        // The day is formatted from the stored pickup with the screen's locale and format string,
        // so the success dialog's text can be rebuilt exactly.
        String day = DateFormatter.format(form.getResources().getConfiguration().locale, stored.getPickup(), form.getString(R.string.voluminos_success_response_day_format));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.voluminos_success_response, day), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        DetalleIncidenciaVoluminoso detail = Robolectric.buildActivity(DetalleIncidenciaVoluminoso.class,
                new Intent().putExtra("idIncidencia", stored.getId())).setup().get();
        // The pickup is stored year first with dashes, and the detail shows day, month and year
        // with slashes, taken from characters 8–9, 5–6 and 0–3.
        assertEquals(stored.getPickup().substring(8, 10) + "/" + stored.getPickup().substring(5, 7) + "/" + stored.getPickup().substring(0, 4),
                ((TextView) detail.findViewById(R.id.txt_data)).getText().toString());
    }

    @Test
    public void recordedVideoLandsInTheDraftSlotAndUploadsAfterThePhotos() throws Exception {
        // A camera with no separate video sizes records at a preview size
        NuevaIncidencia report = Robolectric.buildActivity(NuevaIncidencia.class).setup().get();
        await(() -> ((Spinner) report.findViewById(R.id.spinner_categoria)).getCount() > 0);
        type(report, R.id.descriptiomIncidencia_EditText, "Contenedor lleno");
        addPhoto(report, R.id.addImage_00, false);
        // The video goes into the fourth view, after the photo in the first.
        String video = record(report, R.id.addImage_03);
        shadowOf(report).clickMenuItem(R.id.menu_send);
        await(report::isFinishing);
        // Stored, the video follows the photo in the second slot
        assertEquals(video, app().getRepository().getIncidencias().get(0).getRemoteImage(2));

        // Reporting separate video sizes sends the second recording down the other size path;
        // releasing frees the camera for VideoActivity to open.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("video-size-values", "1280x720,640x480");
        camera.setParameters(parameters);
        camera.release();
        record(Robolectric.buildActivity(NuevaIncidencia.class).setup().get(), R.id.addImage_01);
    }

    // Records a video for a report's slot and returns the file that the draft holds for that slot
    private static String record(NuevaIncidencia report, int slot) throws Exception {
        // Chooser item 2 starts the video screen.
        report.findViewById(slot).performClick();
        pick(2);
        Intent toVideo = next(report, VideoActivity.class);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, toVideo).setup().get();
        assertFalse(video.isFinishing());
        SurfaceView surface = video.findViewById(R.id.surface);
        // The fake surface holder never creates a surface, so its callbacks are called by hand
        // before recording.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface.getHolder());
        // The first click starts recording and the second stops it, which finishes the screen.
        video.findViewById(R.id.rec).performClick();
        video.findViewById(R.id.rec).performClick();
        assertTrue(video.isFinishing());
        // The result carries no data, yet the draft already holds the file for the slot, whose
        // index is the intent's ImagenSelected plus one.
        shadowOf(report).receiveResult(toVideo, Activity.RESULT_CANCELED, null);
        String file = NuevaIncidencia.getDraft().getImageUrl(toVideo.getIntExtra("ImagenSelected", 0) + 1);
        assertTrue(file.endsWith(".mp4"));
        return file;
    }

    // Fills a slot with a photo from the camera, written to the file it is given, or from the gallery
    private static void addPhoto(NuevaIncidencia report, int slot, boolean camera) throws Exception {
        report.findViewById(slot).performClick();
        // Item 0 is the camera and item 1 the gallery.
        pick(camera ? 0 : 1);
        Intent toSource = shadowOf(report).getNextStartedActivity();
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, toSource.getAction());
        // The camera writes into the file named by EXTRA_OUTPUT and returns no data; the gallery
        // returns a data URI pointing at a temporary PNG.
        File file = camera ? new File(toSource.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()) : File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(report).receiveResult(toSource, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
    }

    private static void pick(int item) {
        // Clicks an item in the latest dialog's list, then idles the main looper so the activity
        // start it causes is recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y, long at) {
        // Each call takes its own down time; the event time is that plus the offset, so the gaps
        // between taps come only from at.
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down + at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static MenuItem shareItem(DetalleIncidencia detail) {
        // Idling first lets pending menu updates run; findItem gives null until the share item is
        // present.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_share);
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }
}
