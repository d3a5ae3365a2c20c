/*
 * Checks that IncidenciaLoader stores each kind of record and reads it back: service requests with
 * their bitmaps and media slots, labels with their Spanish text, calendar events, categories and
 * points of interest. The second test checks that the month and category deletes remove only
 * matching rows. Helpers build events and points with just the fields the checks need.
 */
package data;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import app.calendar.CalendarEvent;

import java.util.Arrays;

import model.Category;
import model.Label;
import model.PointOfInterest;
import model.ServiceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncidenciaLoaderTest {

    /**
     * Assertions such as exactly one stored request rely on each test starting with empty storage.
     */
    private final IncidenciaLoader repo = new IncidenciaLoader(RuntimeEnvironment.getApplication());

    private static CalendarEvent event(int id, long start) {
        CalendarEvent e = new CalendarEvent();
        e.setId(id);
        e.setStartTimestamp(start);
        e.setTitle("t" + id);
        // An empty image URL is set so that no field of the event is left null when it is saved.
        e.setImageUrl("");
        return e;
    }

    private static PointOfInterest point(int id, int category) {
        PointOfInterest p = new PointOfInterest();
        p.setId(id);
        p.setCategoryId(category);
        // Phones are saved as one comma-separated string and read back as the list "1", "2", so
        // the space after the comma is dropped.
        p.setPhones("1, 2");
        return p;
    }

    @Test
    public void roundTripsEveryKindOfRecord() {
        ServiceRequest r = new ServiceRequest();
        r.setId(7);
        r.setState(3);
        r.setStage(1);
        r.setNotes("hecho");
        r.setContactName("Ana");
        r.setPickup("2026-12-21");
        r.setLatitude(41.1);
        // Slot 1 holds a bitmap and slot 2 a video path together with its remote URL; both kinds
        // must survive the save.
        r.putBitmap(1, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        r.putImageUrl(2, "/v.mp4");
        r.putRemoteImage(2, "http://x/v.mp4");
        repo.saveIncidencia(r);
        ServiceRequest back = repo.getIncidencia(7);
        // Mixed boxed values in one list give a single assertion; 41.1 must come back as exactly
        // the same Double.
        assertEquals(Arrays.asList(3, 1, "hecho", "Ana", "2026-12-21", 41.1),
                Arrays.asList(back.getState(), back.getStage(), back.getNotes(), back.getContactName(), back.getPickup(), back.getLatitude()));
        assertNotNull(back.getBitmap(1));
        assertEquals("/v.mp4", back.getImageUrl(2));
        assertEquals("http://x/v.mp4", back.getRemoteImage(2));
        assertEquals(1, repo.getIncidencias().size());
        // An id that was never saved gives null rather than an exception.
        assertNull(repo.getIncidencia(8));

        Label label = new Label();
        label.setId(5);
        label.setText("Via publica");
        label.setTextEs("Vía pública");
        repo.saveLabels(Arrays.asList(label));
        assertEquals("Vía pública", repo.getLabel(5).localize("es"));

        repo.saveEvents(Arrays.asList(event(1, 1766300000L)));
        CalendarEvent e = repo.getEventoById(1);
        assertEquals("t1", e.getTitle());
        // Day, month and year are derived from the start timestamp, and looking up that day finds
        // the one saved event.
        assertEquals(1, repo.getEventsForDay(e.getDay(), e.getMonth(), e.getYear()).size());

        Category c = new Category();
        c.setId(2);
        c.setName("Museos");
        c.setColor("#ff0000");
        c.setIcon("");
        repo.saveCategories(Arrays.asList(c));
        assertEquals("Museos", repo.getCategoryName(2));
        assertEquals("#ff0000", repo.getCategories().get(0).getColor());

        repo.savePoints(Arrays.asList(point(9, 2)));
        assertEquals(Arrays.asList("1", "2"), repo.getPuntoInteres(9).getPhones());
    }

    @Test
    public void clearMonthAndDeletePointsTouchOnlyTheirOwn() {
        // 2026-01-15 and 2026-02-15, noon UTC
        repo.saveEvents(Arrays.asList(event(1, 1768478400L), event(2, 1771156800L)));
        // Only the event in the cleared month goes; the other month's event keeps id 2.
        repo.clearMonth(1, 2026);
        assertTrue(repo.getEventsForMonth(1, 2026).isEmpty());
        assertEquals(2, repo.getEventsForMonth(2, 2026).get(0).getId());

        repo.savePoints(Arrays.asList(point(1, 10), point(2, 10), point(3, 11)));
        // Deleting category 10 leaves the point in category 11 in place.
        repo.deletePoints(10);
        assertTrue(repo.getPoints(10).isEmpty());
        assertEquals(3, repo.getPoints(11).get(0).getId());
    }
}
