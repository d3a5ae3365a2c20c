/*
 * Drives Splash and MainActivity under Robolectric against a WebServiceStub that is started once
 * before the first test and stopped after the last, so every test talks to the same server. Each
 * test builds an activity, steers it with drawer taps, clicks, back presses and activity results,
 * and then advances the main looper itself, so posted work and timed delays run only at the points
 * the test chooses. Helpers read the screen back as flat lists of visible texts, find rows by
 * their text, and step the drawer's closing slide and a list's nested scroll by hand. The
 * assertions then compare what a user would see.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;
import static support.Screens.prefs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.drawer.NavigationDrawerFragment;
import app.incidents.IncidentListFragment;
import com.syvinix.civitas.MainActivity;
import com.syvinix.civitas.splash.Splash;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;
import model.ServiceRequest;
import notifications.NotificationsFragment;
import polls.PollListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceStub;
import support.Screens;

/** Start, navigation, the sections, language and location through MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set in the class-level setup and stopped in the class-level teardown, so no test may stop or
     * replace it.
     */
    private static WebServiceStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer(new java.io.ByteArrayOutputStream());
    }

    @Before
    public void enableLocation() {
        // Runs before each test, so every screen starts with fine location granted.
        // deniedLocationPermissionShowsItsToast reaches the denied branch by calling
        // onRequestPermissionsResult directly, not by revoking this grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The GPS provider is enabled on the shadow LocationManager as well as the permission
        // being granted, so both the permission and the provider state read as available.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test of the class.
        server.stop();
    }

    @Test
    public void splashOpensNotificationsOrTheIncidentListOnPush() throws Exception {
        // setup() takes the Splash through create, start and resume. Its hand-off to MainActivity
        // waits on the main looper, so nothing has been started yet at this point.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // One second of looper time is enough to pass the Splash delay. The started intent is then
        // read from the shadow, because Robolectric records starts instead of launching them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Stored before MainActivity is built, so the registration that is awaited below runs with
        // this token.
        prefs().setToken("push-token");
        // Built from the Splash's own intent, so this is the normal path from start-up into the
        // first section.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(section(main) instanceof NotificationsFragment);
        await(() -> prefs().isRegistered());
        // Both texts are server notifications. await polls until the asynchronous load has bound
        // them into the section container.
        await(() -> rows(main).contains("Corte de agua") && rows(main).contains("Consulta el programa de la Fiesta Mayor en la agenda."));

        // With a user id stored, a pushNotification extra is expected to open the incident list.
        // The logged-out case in incidentListShowsStoredIncidentsAndSendsALoggedOutUserToLogin
        // expects LoginUsuario instead.
        prefs().setUserId("t");
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pushNotification", true)).setup().get();
        assertTrue(section(pushed) instanceof IncidentListFragment);

        // Back during the delay leaves the app: the main screen doesn't open afterwards
        ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed before the delay has run out, and the activity is then paused, stopped
        // and destroyed. The idle that follows covers the moment when the hand-off would otherwise
        // have fired.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Null means that nothing was started after the back press, not even once the delay had
        // run out.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void drawerPickRunsOnCloseAndBackRestoresSectionAndHighlight() throws Exception {
        // The controller is kept so the same screen can be recreated further down.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = shown.get();
        // With close set to false, row 2 is tapped while the drawer stays open, so the section
        // must not change yet.
        pick(first, 2, false);
        // The section is still notifications, because the pick runs only once the drawer has
        // closed.
        assertTrue(section(first) instanceof NotificationsFragment);
        closeDrawer(first);
        // After the close, drawer row 2 is expected to show the poll list.
        assertTrue(section(first) instanceof PollListFragment);
        // The picked row's background colour must be mat_primary.
        assertEquals(first.getResources().getColor(R.color.mat_primary), highlight(first, 2));

        // A recreated screen keeps its section, its back stack and its one drawer
        shown.recreate();
        MainActivity main = shown.get();
        assertTrue(section(main) instanceof PollListFragment);
        // Exactly one NavigationDrawerFragment must exist after recreate. A count of two would
        // mean that recreation added a second drawer on top of the restored one.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NavigationDrawerFragment).count());
        // Back pops the poll pick off the back stack. The idle lets the pop and the drawer's
        // highlight update run before anything is read.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(section(main) instanceof NotificationsFragment);
        assertEquals(main.getResources().getColor(R.color.mat_primary), highlight(main, 0));
        // A ColorDrawable colour of 0 is fully transparent, so the row that lost the pick has no
        // highlight left.
        assertEquals(0, highlight(main, 2));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With only the first section left on the stack, a second back press finishes the activity
        // instead of popping.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pollsTakeAVoteAndShowResultsPlacesAndInfoOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 2 is the poll list again. This time close is true, so the pick takes effect before
        // returning.
        pick(main, 2, true);
        // A closed poll lists its options with percentages, while an open poll lists bare options
        // such as Mañanas. The next assertion checks that the open poll shows no result yet.
        await(() -> rows(main).contains("Junto a la escuela: 60 %") && rows(main).contains("Mañanas"));
        assertFalse(rows(main).contains("Mañanas: 60 %"));
        // find returns the first RadioButton, in depth-first order, whose text equals Mañanas.
        RadioButton first = find(main.findViewById(R.id.container), "Mañanas", RadioButton.class);
        first.performClick();
        ((View) first.getParent().getParent()).findViewById(R.id.poll_vote).performClick();
        // After the vote, the same poll shows its results, with Mañanas at 64 %.
        await(() -> rows(main).contains("Mañanas: 64 %"));

        // Drawer row 4 is expected to list the place categories.
        pick(main, 4, true);
        await(() -> rows(main).contains("Restaurantes") && rows(main).contains("Comercios"));
        // A known icon shows its glyph; one the app lacks is left empty
        assertEquals(main.getString(R.string.fa_cutlery), ((TextView) row(main, "Restaurantes").findViewById(R.id.pi_fa)).getText().toString());
        assertEquals("", ((TextView) row(main, "Comercios").findViewById(R.id.pi_fa)).getText().toString());
        // A tap while the list is being updated opens nothing
        ((RecyclerView) main.findViewById(R.id.rv_encuestas)).getAdapter().notifyDataSetChanged();
        row(main, "Restaurantes").performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The idle lets the layout run, so the second tap has an adapter position again and opens
        // the category.
        shadowOf(Looper.getMainLooper()).idle();
        row(main, "Restaurantes").performClick();
        Intent places = shadowOf(main).getNextStartedActivity();
        assertEquals("com.syvinix.civitas.puntosinteressub.ListPuntosInteresSub", places.getComponent().getClassName());
        // The category's name travels in the namePuntoInteres extra.
        assertEquals("Restaurantes", places.getStringExtra("namePuntoInteres"));

        // Drawer row 5 is expected to show btn_account. Tapping it starts the app's WebView screen
        // with the string 2 as the first EXTRAS entry.
        pick(main, 5, true);
        main.findViewById(R.id.btn_account).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(com.syvinix.civitas.utils.WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("2", web.getStringArrayListExtra("EXTRAS").get(0));
    }

    @Test
    public void incidentListShowsStoredIncidentsAndSendsALoggedOutUserToLogin() throws Exception {
        // Before this test sets a user id, a push start is expected to go to LoginUsuario rather
        // than the incident list.
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pushNotification", true)).setup().get();
        assertEquals("com.syvinix.civitas.loginUsuario.LoginUsuario", shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        App app = (App) RuntimeEnvironment.getApplication();
        // Incidents are written straight into the app's repository, so the list must show exactly
        // what the test stored here.
        app.getRepository().saveIncidencia(incidencia(4, "K-4", "Farola rota", 2, ""));
        app.getRepository().saveIncidencia(incidencia(7, "K-7", "Sofá viejo", 1, "voluminoso"));
        prefs().setUserId("t");
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pushNotification", true)).setup();
        MainActivity main = shown.get();
        List<String> rows = rows(main);
        // The later-saved, higher id comes first. The numeric states are expected to read as
        // labels: 1 as Recibida and 2 as En proceso. Each row contributes three texts, so the list
        // is key, description and state, once per row.
        assertEquals(List.of("K-7", "Sofá viejo", "Recibida", "K-4", "Farola rota", "En proceso"), rows);
        row(main, "K-7").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The type voluminoso selects DetalleIncidenciaVoluminoso, and the incident's id travels
        // as idIncidencia.
        assertEquals("com.syvinix.civitas.detalleIncidencia.DetalleIncidenciaVoluminoso", detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("idIncidencia", 0));
        // A state that a detail stored shows when the list is back
        app.getRepository().saveIncidencia(incidencia(7, "K-7", "Sofá viejo", 3, "voluminoso"));
        // Pausing and then resuming plays the return from the detail screen. The list is then
        // expected to reread the repository, where state 3 reads as Resuelta.
        shown.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is K-7's state, the third text in its row.
        assertEquals("Resuelta", rows(main).get(2));

        View fab = main.findViewById(R.id.fab_new);
        // A downward nested scroll of 40 px is expected to hide the add button, and the same
        // amount upward to show it again.
        scroll(main, 40);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        scroll(main, -40);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the chooser dialog is expected to start NuevaIncidencia for a result.
        shadowOf(dialog).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult report = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia", report.intent.getComponent().getClassName());
        // receiveResult finds the request by its intent, so the result below is delivered to this
        // same request code, 769.
        assertEquals(769, report.requestCode);
        // The new incident is stored before the result arrives, so the reload on RESULT_OK puts
        // K-9 at the top.
        app.getRepository().saveIncidencia(incidencia(9, "K-9", "Bache", 0, ""));
        shadowOf(main).receiveResult(report.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("K-9", rows(main).get(0));
    }

    @Test
    public void choosingCatalanStoresItAndRestartsInCatalan() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(main, 7, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the language dialog's list is expected to be Catalan, which is stored as ca.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the positive button's handler store the language and queue the restart
        // before the assertions read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ca", prefs().getLanguage());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        // The restarted activity resolves strings in Catalan: its own resources, the drawer rows
        // and the notifications fetched from the server.
        MainActivity catalan = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Notificacions", catalan.getString(R.string.menu_notificaciones));
        assertTrue(rows(catalan, R.id.recycler_drawer).contains("Incidències"));
        await(() -> rows(catalan).contains("Tall d'aigua"));
    }

    @Test
    public void deniedLocationPermissionShowsItsToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result callback is called directly with a denied grant under request code 69. Only
        // the toast text is checked.
        main.onRequestPermissionsResult(69, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets just the id, key, description, numeric state and type. Every other field keeps
     * ServiceRequest's defaults.
     */
    private static ServiceRequest incidencia(int id, String key, String description, int state, String type) {
        ServiceRequest r = new ServiceRequest();
        r.setId(id);
        r.setKey(key);
        r.setDescription(description);
        r.setState(state);
        r.setType(type);
        return r;
    }

    // Taps a drawer row; the pick runs once the drawer has closed
    private static void pick(MainActivity main, int row, boolean close) {
        // The drawer opens without animation, so one idle is enough to lay out its rows for
        // clicking.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler_drawer);
        // row is an adapter position, and the view holder for it exists only once it has been laid
        // out, which the idle above provides.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // With close set to false the tap's effect stays pending, so a caller can check the state
        // before calling closeDrawer.
        if (close) closeDrawer(main);
    }

    // Robolectric draws no frames: the drawer's closing slide is stepped as drawing would
    private static void closeDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 50 steps of 20 ms give one second of looper time. Each computeScroll advances the
        // drawer's settle animation, as a drawn frame would.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        // A final idle runs whatever the finished close posted, such as the section change the
        // pick waits for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scroll(MainActivity main, int dy) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        // A start, one dispatched scroll of dy pixels and a stop act like a short user drag, as
        // seen by the list's nested-scroll parents. A positive dy scrolls down.
        list.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        list.dispatchNestedScroll(0, dy, 0, 0, null);
        list.stopNestedScroll();
        // The one-second idle lets any show or hide animation finish before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int highlight(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.recycler_drawer);
        shadowOf(Looper.getMainLooper()).idle();
        // The row's background is expected to be a ColorDrawable, and its colour is what the
        // assertions compare.
        return ((ColorDrawable) list.findViewHolderForAdapterPosition(row).itemView.getBackground()).getColor();
    }

    private static Fragment section(MainActivity main) {
        // The fragment in the container is the section currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> rows(MainActivity main) {
        // Reads the texts under the section container, in tree order.
        return rows(main, R.id.container);
    }

    private static List<String> rows(MainActivity main, int id) {
        List<String> texts = new ArrayList<>();
        collect(main.findViewById(id), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews count. The poll_vote button is left out because a Button is also
        // a TextView, so vote button labels never appear among the rows.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && view.getId() != R.id.poll_vote) texts.add(((TextView) view).getText().toString());
        // Depth-first, with a parent before its children, so texts come out in hierarchy order.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private static View row(MainActivity main, String text) {
        View view = find(main.findViewById(R.id.container), text, TextView.class);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static <T extends View> T find(View view, String text, Class<T> type) {
        // The cast to TextView holds because callers pass TextView or its subclass RadioButton as
        // the type.
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), text, type);
            if (found != null) return found;
        }
        // Returns null when nothing in this subtree matches, so the first match in depth-first
        // order is the one returned.
        return null;
    }
}
