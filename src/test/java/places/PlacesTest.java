/*
 * Exercises the calendar section inside MainActivity and the place screens (category list, place
 * detail and gallery) under Robolectric, against a WebServiceStub started once for the whole
 * class. The expectations are recomputed from that same server through ApiClient, such as which
 * days should carry a dot or which titles a day should list. They are then compared with what the
 * screens show and with what they stored in the app's repository. Helpers reach the calendar's day
 * views and the map's markers by reflection, step the main looper in 20 ms slices, and await
 * conditions while asynchronous loads finish.
 */
package places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.await;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.calendar.CalendarEvent;
import app.calendar.CalendarFragment;
import app.ws.response.ApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.syvinix.civitas.MainActivity;
import com.syvinix.civitas.calendario.EventoDetalle;
import com.syvinix.civitas.detallepuntosinteres.DetalleMapFragment;
import com.syvinix.civitas.detallepuntosinteres.DetallePuntosInteres;
import com.syvinix.civitas.detallepuntosinteres.ImageGallery;
import com.syvinix.civitas.puntosinteressub.ListPuntosInteresSub;
import com.syvinix.civitas.puntosinteressub.MapFragment;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;
import data.IncidenciaLoader;
import poi.ui.PoiListFragment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WebServiceStub;
import support.Screens;

/** The calendar and places screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * One server for all tests in the class, started before the first and stopped after the last.
     */
    private static WebServiceStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer(new ByteArrayOutputStream());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void calendarDotsEventDaysStoresMonthsAndOpensAnEvent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // showCalendar swaps the calendar into the container and waits until the toolbar spinner
        // is gone, which is taken as the end of the month's load.
        MaterialCalendarView month = showCalendar(main);
        CalendarDay today = CalendarDay.today();
        // The calendar opens on the current month.
        assertEquals(today.getMonth(), month.getCurrentDate().getMonth());
        // The set of dotted days must equal the set of days on which the server has events this
        // month.
        assertEquals(days(today), dotted(month, today));
        // ApiClient months start at 1, while CalendarDay's getMonth here starts at 0, hence the
        // +1. For example, a CalendarDay month of 2 asks for month 3. The stored count must match
        // the fetched count.
        assertEquals(ApiClient.fetchEvents("es", "test", today.getMonth() + 1, today.getYear()).getEvents().size(),
                repository().getEventsForMonth(today.getMonth() + 1, today.getYear()).size());
        // The month that arrived lists the selected day's events, one without an image among them
        List<CalendarEvent> todays = events(today);
        // rows binds every adapter item, so the comparison also covers events below the screen's
        // end.
        assertEquals(titles(todays), rows(main.findViewById(R.id.rv_calendario)));
        int noImage = 0;
        // The last event without an image URL is the one kept. If every event has one, noImage
        // stays 0.
        for (CalendarEvent e : todays) if (e.getImageUrl().isEmpty()) noImage = e.getId();
        EventoDetalle plain = Robolectric.buildActivity(EventoDetalle.class, new Intent().putExtra("ID", noImage)).setup().get();
        // Without an image URL, the detail screen has no image view at all.
        assertNull(plain.findViewById(R.id.img_detalle_evento));

        // Reopened, the stored list shows the selected day's events
        month = showCalendar(main);
        // The second showing reads the stored month and must list the same titles for the selected
        // day.
        assertEquals(titles(todays), rows(main.findViewById(R.id.rv_calendario)));

        // Month changes up to the month of the furthest event load and store each month
        CalendarDay target = CalendarDay.from(LocalDate.now().plusDays(35).getYear(), LocalDate.now().plusDays(35).getMonthValue() - 1, 1);
        // Each goToNext starts a month load. Waiting for the spinner to go before the next step
        // lets each load finish before the next one begins.
        while (month.getCurrentDate().isBefore(target)) {
            month.goToNext();
            await(() -> main.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
        }
        assertEquals(days(target), dotted(month, target));
        // The stored count is compared with the number of distinct event days. The two are equal
        // only while the server's target month has at most one event per day.
        assertEquals(days(target).size(), repository().getEventsForMonth(target.getMonth() + 1, target.getYear()).size());

        // A day pick lists its events; a row opens the event
        CalendarDay day = days(target).iterator().next();
        // Only a shown view takes the click, because the pager's neighbouring pages can hold views
        // for the same date.
        dayView(month, day).performClick();
        RecyclerView list = main.findViewById(R.id.rv_calendario);
        assertEquals(titles(events(day)), rows(list));
        // A tap while the list is being updated opens nothing
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Earlier starts are cleared, so the null check below sees only this tap.
        shadowOf(main).clearNextStartedActivities();
        // Marks the bound rows invalid until the next layout pass, the window in which a tap must
        // start nothing.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // The 20 ms idle runs the layout, so the row at position 0 has a position again.
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EventoDetalle.class.getName(), intent.getComponent().getClassName());
        EventoDetalle detail = Robolectric.buildActivity(EventoDetalle.class, intent).setup().get();
        // The detail screen shows the first of the day's events, in server order.
        assertEquals(events(day).get(0).getTitle(), ((TextView) detail.findViewById(R.id.txt_titulo_detalle_evento)).getText().toString());
        // The address of the event's point reaches its marker
        await(() -> detail.map != null && markers(detail.map).get(0).isInfoWindowShown());
    }

    @Test
    public void calendarHidesItsSpinnerWhenTheServerIsUnreachable() throws Exception {
        String url = System.getProperty("civitas.ws.url");
        // Points the client at port 1 on the loopback address. The test passes only if
        // showCalendar's wait for the hidden spinner ends, so a failed load must hide the spinner
        // too.
        System.setProperty("civitas.ws.url", "http://127.0.0.1:1/ws/index.php");
        try {
            showCalendar(Robolectric.buildActivity(MainActivity.class).setup().get());
        } finally {
            // Restored in finally, so later tests reach the server again even if the wait fails.
            System.setProperty("civitas.ws.url", url);
        }
    }

    @Test
    public void categoryPagesRefreshesAndMapsItsPlaces() throws Exception {
        ListPuntosInteresSub category = openCategory();
        RecyclerView list = category.findViewById(R.id.rv_encuestas);
        // The first page holds 5 places.
        assertEquals(5, list.getAdapter().getItemCount());
        TextView distance = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pis_distance);
        // The distance text is digits and dots, followed by m or km.
        assertTrue(distance.getText().toString().matches("[0-9.]+ k?m"));

        // Scrolling to the end loads the next page; the map gets a marker per place
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 7);
        // The MapFragment page gets one marker per loaded place, which is 7 after both pages.
        GoogleMap googleMap = map(fragment(category, MapFragment.class));
        await(() -> markers(googleMap).size() == 7);

        // Refresh reloads page 1, which replaces the stored places
        list.scrollToPosition(0);
        // Scrolls back to the top and lets the layout run, so position 0 has a view holder for the
        // tap below.
        idle();
        fragment(category, PoiListFragment.class).onRefresh();
        // Refresh goes back to page 1, so both the adapter and the stored places of category 1
        // (the id openCategory passes) drop back to 5.
        await(() -> list.getAdapter().getItemCount() == 5 && repository().getPoints(1).size() == 5);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        int id = shadowOf(category).getNextStartedActivity().getIntExtra("idPuntoInteresSub", 0);
        // The row's title must match the repository's name for the id that the tap sent.
        assertEquals(repository().getPuntoInteres(id).getName(), ((TextView) row.findViewById(R.id.pis_title)).getText().toString());
    }

    @Test
    public void placeTabsMailIntentAndGallery() throws Exception {
        RecyclerView list = openCategory().findViewById(R.id.rv_encuestas);
        list.scrollBy(0, 10000);
        // All 7 places must be stored before the detail screens are opened by id.
        await(() -> repository().getPoints(1).size() == 7);

        // The tab count differs per place: 2 for place 105 and 4 for place 101.
        assertEquals(2, ((TabLayout) detail(105).findViewById(R.id.tab_layout)).getTabCount());
        DetallePuntosInteres detail = detail(101);
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Selecting tab 1 starts a SENDTO mail intent instead of showing a page, and the selection
        // then falls back to tab 0.
        tabs.getTabAt(1).select();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@laplaca.example", mail.getDataString());
        assertEquals(0, tabs.getSelectedTabPosition());

        // Recreated by the system, the map page still marks the place
        DetallePuntosInteres recreated = Robolectric.buildActivity(DetallePuntosInteres.class, detail.getIntent()).setup().recreate().get();
        GoogleMap map = map(fragment(recreated, DetalleMapFragment.class));
        await(() -> markers(map).size() == 1);
        // A delta of 0 requires the exact latitude.
        assertEquals(41.1549, markers(map).get(0).getPosition().latitude, 0);

        // The last photo opens the gallery on its page
        ViewGroup photos = detail.findViewById(R.id.pi_photos);
        // The last child of pi_photos is the last photo, and the gallery must open on its last
        // page.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageGallery.class.getName(), intent.getComponent().getClassName());
        ViewPager pager = Robolectric.buildActivity(ImageGallery.class, intent).setup().get().findViewById(R.id.view_pager);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    }

    private static MaterialCalendarView showCalendar(MainActivity main) throws Exception {
        // commitNow places the calendar in the container synchronously, without going through the
        // drawer.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, CalendarFragment.newInstance()).commitNow();
        await(() -> main.findViewById(R.id.progress_toolbar).getVisibility() == View.GONE);
        return main.findViewById(R.id.calendarView_month);
    }

    private static ListPuntosInteresSub openCategory() throws Exception {
        // Stores the server's categories in the repository before the category screen starts, with
        // category 1 named Restaurantes as in the extras.
        repository().saveCategories(ApiClient.fetchCategories("es", "test").getCategories());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPuntosInteresSub.class)
                .putExtra("idPuntoInteres", 1).putExtra("namePuntoInteres", "Restaurantes");
        ListPuntosInteresSub category = Robolectric.buildActivity(ListPuntosInteresSub.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.rv_encuestas);
        // Returns only once the first page has arrived.
        await(() -> list.getAdapter().getItemCount() > 0);
        return category;
    }

    private static DetallePuntosInteres detail(int id) {
        // Opens a place detail by id and idles once, so its first posted work runs before the
        // caller reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetallePuntosInteres.class).putExtra("idPuntoInteresSub", id);
        DetallePuntosInteres detail = Robolectric.buildActivity(DetallePuntosInteres.class, intent).setup().get();
        idle();
        return detail;
    }

    // The server's events on a day
    private static List<CalendarEvent> events(CalendarDay day) {
        List<CalendarEvent> list = new ArrayList<>();
        for (CalendarEvent e : ApiClient.fetchEvents("es", "test", day.getMonth() + 1, day.getYear()).getEvents()) {
            // Matches on the day alone, since the fetch is already limited to that month and year.
            if (e.getDay() == day.getDay()) list.add(e);
        }
        return list;
    }

    private static Set<CalendarDay> days(CalendarDay month) {
        Set<CalendarDay> days = new HashSet<>();
        for (CalendarEvent e : ApiClient.fetchEvents("es", "test", month.getMonth() + 1, month.getYear()).getEvents())
            days.add(CalendarDay.from(e.getYear(), e.getMonth() - 1, e.getDay()));
        return days;
    }

    private static List<String> titles(List<CalendarEvent> events) {
        List<String> titles = new ArrayList<>();
        for (CalendarEvent e : events) titles.add(e.getTitle());
        return titles;
    }

    // Every row the adapter binds, also those below the screen's end
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        // Idles first, so any pending adapter update is applied.
        idle();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // Creates a fresh holder for each position, outside the list's own layout, so items
            // that are off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
            adapter.bindViewHolder(holder, i);
            // View type 0 is the row without an image, and it uses a different title id.
            TextView title = holder.itemView.findViewById(type == 0 ? R.id.txt_titol_calendari_noimage : R.id.txt_titol_calendari);
            rows.add(title.getText().toString());
        }
        return rows;
    }

    // The days of a month that the month view shows with a dot
    private static Set<CalendarDay> dotted(MaterialCalendarView view, CalendarDay month) throws Exception {
        Set<CalendarDay> days = new HashSet<>();
        for (View v : dayViews(view, new ArrayList<>())) {
            CharSequence text = ((TextView) v).getText();
            CalendarDay day = date(v);
            // Month pages also show days of the neighbouring months. Only days of the given month
            // whose text carries a DotSpan are counted.
            if (day.getMonth() == month.getMonth() && day.getYear() == month.getYear()
                    && text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), DotSpan.class).length > 0) days.add(day);
        }
        return days;
    }

    private static View dayView(MaterialCalendarView view, CalendarDay day) throws Exception {
        for (View v : dayViews(view, new ArrayList<>())) {
            if (date(v).equals(day) && v.isShown()) return v;
        }
        // If no shown view holds that date, the test fails here.
        throw new AssertionError("no view for " + day);
    }

    private static List<View> dayViews(View view, List<View> found) {
        // Every CheckedTextView in the calendar's tree is taken as a day view.
        if (view instanceof CheckedTextView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dayViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    // DayView is package-private in the library
    private static CalendarDay date(View dayView) throws Exception {
        // getMethod finds the public getDate even though the class itself is not public.
        // setAccessible allows the call from outside its package.
        Method getDate = dayView.getClass().getMethod("getDate");
        getDate.setAccessible(true);
        return (CalendarDay) getDate.invoke(dayView);
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        try {
            // Reads the private markers field by reflection to list the markers the map holds.
            Field markers = GoogleMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            return (List<Marker>) markers.get(map);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static GoogleMap map(Fragment page) throws Exception {
        // map_list is the SupportMapFragment inside both the MapFragment page and the
        // DetalleMapFragment page.
        SupportMapFragment view = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map_list);
        // A one-element array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        // The callback may come later, so await polls until it has run.
        await(() -> map[0] != null);
        return map[0];
    }

    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type wins, and only the activity's top-level fragments are
            // searched.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static IncidenciaLoader repository() {
        // The app's own repository, the same one the screens read and write.
        return ((App) RuntimeEnvironment.getApplication()).getRepository();
    }

    private static void idle() {
        // A 20 ms step runs queued work and short delays without letting longer timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
