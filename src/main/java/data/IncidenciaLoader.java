/*
 * Keeps incidents, category labels, calendar events, point-of-interest categories and points in
 * one SQLite database through SQLiteOpenHelper. Each save method turns model objects into
 * ContentValues and upserts them by id with CONFLICT_REPLACE inside one transaction. Each read
 * method maps cursor columns back by name or position into new model objects. Incident images sit
 * in their own table keyed by incident id and slot 1 to 4; they are rewritten as a whole on every
 * save and reattached on every read. The clear and delete methods can run before a save to replace
 * a month of events, all categories or one category's points.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.calendar.CalendarEvent;

import java.util.ArrayList;
import java.util.List;

import model.Category;
import model.Label;
import model.PointOfInterest;
import model.ServiceRequest;

/**
 * Almacen local de la app (base de datos SQLite civitas.db): incidencias con sus imagenes,
 * etiquetas de categoria, eventos del calendario, categorias y puntos de interes.
 * Los metodos son synchronized, pues se llaman tambien desde hilos de fondo.
 */
public class IncidenciaLoader extends SQLiteOpenHelper {

    /**
     * One CREATE statement per table, run in array order by onCreate. Because each id is declared
     * INTEGER PRIMARY KEY, SQLite uses it as the rowid. The composite key on imagenes allows at
     * most one image row per incident and slot.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE incidencias (id INTEGER PRIMARY KEY, categoryId INTEGER, description TEXT, latitude REAL,"
                    + " longitude REAL, priority INTEGER, state INTEGER, stage INTEGER, notes TEXT, key TEXT, address TEXT,"
                    + " extraInfo TEXT, contactName TEXT, contactPhone TEXT, contactEmail TEXT, type TEXT, pickup TEXT)",
            "CREATE TABLE imagenes (incidencia INTEGER, slot INTEGER, bitmap BLOB, url TEXT, remote TEXT,"
                    + " PRIMARY KEY (incidencia, slot))",
            "CREATE TABLE etiquetas (id INTEGER PRIMARY KEY, text TEXT, textEs TEXT)",
            "CREATE TABLE eventos (id INTEGER PRIMARY KEY, day INTEGER, month INTEGER, year INTEGER, startTimestamp INTEGER,"
                    + " endTimestamp INTEGER, title TEXT, description TEXT, location TEXT, color TEXT, imageUrl TEXT,"
                    + " latitude REAL, longitude REAL)",
            "CREATE TABLE categorias (id INTEGER PRIMARY KEY, name TEXT, icon TEXT, color TEXT, poiCount INTEGER)",
            "CREATE TABLE puntos (id INTEGER PRIMARY KEY, categoryId INTEGER, name TEXT, mainImage TEXT, latitude REAL,"
                    + " longitude REAL, distance TEXT, address TEXT, facebook TEXT, twitter TEXT, instagram TEXT, web TEXT,"
                    + " tripadvisor TEXT, booking TEXT, schedule TEXT, prices TEXT, description TEXT, photos TEXT,"
                    + " phones TEXT, emails TEXT)"
    };

    /**
     * Name civitas.db, default cursor factory, schema version 1. SQLiteOpenHelper opens or creates
     * the file only on the first getWritableDatabase or getReadableDatabase call, not here.
     */
    public IncidenciaLoader(Context context) {
        super(context, "civitas.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so an edit to SCHEMA reaches only
        // newly created databases.
        for (String sql : SCHEMA) db.execSQL(sql);
    }

    /**
     * SQLiteOpenHelper calls this only when the constructor's version is higher than the stored
     * one. With the version fixed at 1 it does not run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Turns each value into a selection argument with String.valueOf, in the order of the ?
     * placeholders. For example, args(7, 12) gives {"7", "12"}, and a null value becomes the text
     * "null".
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) result[i] = String.valueOf(values[i]);
        return result;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column, so
     * every query read through these helpers must select the named columns.
     */
    private static String readString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int readInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static double readDouble(Cursor c, String column) {
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }

    /* ---------------- Incidencias ---------------- */

    public synchronized void saveIncidencia(ServiceRequest r) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("id", r.getId());
        v.put("categoryId", r.getCategoryId());
        v.put("description", r.getDescription());
        v.put("latitude", r.getLatitude());
        v.put("longitude", r.getLongitude());
        v.put("priority", r.getPriority());
        v.put("state", r.getState());
        v.put("stage", r.getStage());
        v.put("notes", r.getNotes());
        v.put("key", r.getKey());
        v.put("address", r.getAddress());
        v.put("extraInfo", r.getExtraInfo());
        v.put("contactName", r.getContactName());
        v.put("contactPhone", r.getContactPhone());
        v.put("contactEmail", r.getContactEmail());
        v.put("type", r.getType());
        v.put("pickup", r.getPickup());
        // The incident row and its image rows commit together. If any step throws, endTransaction
        // runs without setTransactionSuccessful and everything rolls back.
        db.beginTransaction();
        try {
            // A row with the same id is deleted and replaced, so a re-save overwrites every column
            // with the object's current values.
            db.insertWithOnConflict("incidencias", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            // Removes every image row of this incident before the slots are written again, so a
            // slot that is now empty on the object leaves no stale row behind.
            db.delete("imagenes", "incidencia = ?", args(r.getId()));
            for (int slot = 1; slot <= 4; slot++) {
                byte[] bitmap = r.getBitmapBytes(slot);
                String url = r.getImageUrl(slot);
                String remote = r.getRemoteImage(slot);
                // A slot whose bitmap, url and remote are all null gets no row. A slot with, say,
                // only a url gets a row whose bitmap and remote columns are null.
                if (bitmap == null && url == null && remote == null) continue;
                ContentValues image = new ContentValues();
                image.put("incidencia", r.getId());
                image.put("slot", slot);
                image.put("bitmap", bitmap);
                image.put("url", url);
                image.put("remote", remote);
                // A plain insert is enough because the earlier delete left no row with this
                // (incidencia, slot) key.
                db.insert("imagenes", null, image);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stored incidents, newest (highest id) first. */
    public synchronized List<ServiceRequest> getIncidencias() {
        List<ServiceRequest> list = new ArrayList<>();
        // Calls readIncidencia once per row, and each call runs its own image query. With n
        // incidents this is n + 1 queries.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM incidencias ORDER BY id DESC", null);
        while (c.moveToNext()) list.add(readIncidencia(c));
        c.close();
        return list;
    }

    /** Null when no incident has that id. */
    public synchronized ServiceRequest getIncidencia(int id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM incidencias WHERE id = ?", args(id));
        // moveToFirst returns false on an empty result, which produces the null.
        ServiceRequest r = c.moveToFirst() ? readIncidencia(c) : null;
        c.close();
        return r;
    }

    /**
     * Reads the cursor's current row without moving it, then loads that incident's image rows.
     * Slots with no row are left as a new ServiceRequest has them.
     */
    private ServiceRequest readIncidencia(Cursor c) {
        ServiceRequest r = new ServiceRequest();
        r.setId(readInt(c, "id"));
        r.setCategoryId(readInt(c, "categoryId"));
        r.setDescription(readString(c, "description"));
        r.setLatitude(readDouble(c, "latitude"));
        r.setLongitude(readDouble(c, "longitude"));
        r.setPriority(readInt(c, "priority"));
        r.setState(readInt(c, "state"));
        r.setStage(readInt(c, "stage"));
        r.setNotes(readString(c, "notes"));
        r.setKey(readString(c, "key"));
        r.setAddress(readString(c, "address"));
        r.setExtraInfo(readString(c, "extraInfo"));
        r.setContactName(readString(c, "contactName"));
        r.setContactPhone(readString(c, "contactPhone"));
        r.setContactEmail(readString(c, "contactEmail"));
        r.setType(readString(c, "type"));
        r.setPickup(readString(c, "pickup"));
        // This second cursor is opened while the caller's cursor is still open on the same
        // database.
        Cursor images = getReadableDatabase().rawQuery(
                "SELECT slot, bitmap, url, remote FROM imagenes WHERE incidencia = ?", args(r.getId()));
        while (images.moveToNext()) {
            // Columns are read by position in this SELECT: 0 slot, 1 bitmap, 2 url, 3 remote.
            int slot = images.getInt(0);
            r.putEncodedBitmap(slot, images.getBlob(1));
            r.putImageUrl(slot, images.getString(2));
            r.putRemoteImage(slot, images.getString(3));
        }
        images.close();
        return r;
    }

    /* ---------------- Etiquetas (categorias de incidencia) ---------------- */

    public synchronized void saveLabels(List<Label> labels) {
        // Upserts every label by id in one transaction. Stored labels missing from the list are
        // kept.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Label label : labels) {
                ContentValues v = new ContentValues();
                v.put("id", label.getId());
                v.put("text", label.getText());
                v.put("textEs", label.getTextEs());
                db.insertWithOnConflict("etiquetas", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Null when no label has that id. */
    public synchronized Label getLabel(int id) {
        // Columns are read by position: 0 id, 1 text, 2 textEs.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, text, textEs FROM etiquetas WHERE id = ?", args(id));
        Label label = null;
        if (c.moveToFirst()) {
            label = new Label();
            label.setId(c.getInt(0));
            label.setText(c.getString(1));
            label.setTextEs(c.getString(2));
        }
        c.close();
        return label;
    }

    /* ---------------- Eventos ---------------- */

    public synchronized void saveEvents(List<CalendarEvent> events) {
        // Upserts every event by id in one transaction. Stored events of the same month that are
        // missing from the list stay unless clearMonth runs first.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CalendarEvent e : events) {
                ContentValues v = new ContentValues();
                v.put("id", e.getId());
                v.put("day", e.getDay());
                v.put("month", e.getMonth());
                v.put("year", e.getYear());
                v.put("startTimestamp", e.getStartTimestamp());
                v.put("endTimestamp", e.getEndTimestamp());
                v.put("title", e.getTitle());
                v.put("description", e.getDescription());
                v.put("location", e.getLocation());
                v.put("color", e.getColor());
                v.put("imageUrl", e.getImageUrl());
                v.put("latitude", e.getLatitude());
                v.put("longitude", e.getLongitude());
                db.insertWithOnConflict("eventos", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Month 1-12. */
    public synchronized void clearMonth(int month, int year) {
        // Matches the stored month and year columns, so the month must be numbered the same way as
        // the values saveEvents wrote.
        getWritableDatabase().delete("eventos", "month = ? AND year = ?", args(month, year));
    }

    public synchronized List<CalendarEvent> getEventsForMonth(int month, int year) {
        // Filters on the stored month and year columns, not on the timestamps. queryEvents sorts
        // the result by start time.
        return queryEvents("month = ? AND year = ?", args(month, year));
    }

    public synchronized List<CalendarEvent> getEventsForDay(int day, int month, int year) {
        return queryEvents("day = ? AND month = ? AND year = ?", args(day, month, year));
    }

    /** Null when no event has that id. */
    public synchronized CalendarEvent getEventoById(int id) {
        // An id is a primary key, so the list holds zero or one event.
        List<CalendarEvent> events = queryEvents("id = ?", args(id));
        return events.isEmpty() ? null : events.get(0);
    }

    private List<CalendarEvent> queryEvents(String where, String[] whereArgs) {
        List<CalendarEvent> list = new ArrayList<>();
        // A null column list selects every column. The rows are sorted by startTimestamp in
        // ascending order.
        Cursor c = getReadableDatabase().query("eventos", null, where, whereArgs, null, null, "startTimestamp");
        while (c.moveToNext()) {
            CalendarEvent e = new CalendarEvent();
            e.setId(readInt(c, "id"));
            // The timestamps are read with getLong because getInt would cut off values beyond the
            // int range.
            e.setStartTimestamp(c.getLong(c.getColumnIndexOrThrow("startTimestamp")));
            e.setEndTimestamp(c.getLong(c.getColumnIndexOrThrow("endTimestamp")));
            e.setTitle(readString(c, "title"));
            e.setDescription(readString(c, "description"));
            e.setLocation(readString(c, "location"));
            e.setColor(readString(c, "color"));
            e.setImageUrl(readString(c, "imageUrl"));
            e.setLatitude(readDouble(c, "latitude"));
            e.setLongitude(readDouble(c, "longitude"));
            list.add(e);
        }
        c.close();
        return list;
    }

    /* ---------------- Categorias de puntos de interes ---------------- */

    public synchronized void clearCategories() {
        // A null where clause deletes every row in categorias.
        getWritableDatabase().delete("categorias", null, null);
    }

    /**
     * Upserts by id. Categories missing from the list survive unless clearCategories ran first.
     */
    public synchronized void saveCategories(List<Category> categories) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Category category : categories) {
                ContentValues v = new ContentValues();
                v.put("id", category.getId());
                v.put("name", category.getName());
                v.put("icon", category.getIcon());
                v.put("color", category.getColor());
                v.put("poiCount", category.getPoiCount());
                db.insertWithOnConflict("categorias", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<Category> getCategories() {
        return queryCategories(null, null);
    }

    /** Null when no category has that id. */
    public synchronized Category getCategory(int id) {
        List<Category> categories = queryCategories("id = ?", args(id));
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** Null when no category has that id. */
    public synchronized String getCategoryName(int id) {
        // Calls the synchronized getCategory while already holding this monitor. Java monitors are
        // reentrant, so this does not block.
        Category category = getCategory(id);
        return category == null ? null : category.getName();
    }

    private List<Category> queryCategories(String where, String[] whereArgs) {
        List<Category> list = new ArrayList<>();
        // Because id is the rowid here, ordering by rowid gives the categories in ascending id
        // order.
        Cursor c = getReadableDatabase().query("categorias", null, where, whereArgs, null, null, "rowid");
        while (c.moveToNext()) {
            Category category = new Category();
            category.setId(readInt(c, "id"));
            category.setName(readString(c, "name"));
            category.setIcon(readString(c, "icon"));
            category.setColor(readString(c, "color"));
            category.setPoiCount(readInt(c, "poiCount"));
            list.add(category);
        }
        c.close();
        return list;
    }

    /* ---------------- Puntos de interes ---------------- */

    public synchronized void deletePoints(int categoryId) {
        // Deletes all points of the category. Running it before savePoints replaces that
        // category's contents.
        getWritableDatabase().delete("puntos", "categoryId = ?", args(categoryId));
    }

    public synchronized void savePoints(List<PointOfInterest> points) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PointOfInterest p : points) {
                ContentValues v = new ContentValues();
                v.put("id", p.getId());
                v.put("categoryId", p.getCategoryId());
                v.put("name", p.getName());
                v.put("mainImage", p.getMainImage());
                v.put("latitude", p.getLatitude());
                v.put("longitude", p.getLongitude());
                v.put("distance", p.getDistance());
                v.put("address", p.getAddress());
                v.put("facebook", p.getFacebook());
                v.put("twitter", p.getTwitter());
                v.put("instagram", p.getInstagram());
                v.put("web", p.getWeb());
                v.put("tripadvisor", p.getTripadvisor());
                v.put("booking", p.getBooking());
                v.put("schedule", p.getSchedule());
                v.put("prices", p.getPrices());
                v.put("description", p.getDescription());
                // photos, phones and emails are each stored as the single string the Joined getter
                // returns. queryPoints hands that string back unchanged to the String setter, so
                // both sides must agree on its format.
                v.put("photos", p.getPhotosJoined());
                v.put("phones", p.getPhonesJoined());
                v.put("emails", p.getEmailsJoined());
                db.insertWithOnConflict("puntos", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Points of one category, in the order they were saved. */
    public synchronized List<PointOfInterest> getPoints(int categoryId) {
        return queryPoints("categoryId = ?", args(categoryId));
    }

    /** Null when no point has that id. */
    public synchronized PointOfInterest getPuntoInteres(int id) {
        // A primary-key lookup, so the list holds zero or one point.
        List<PointOfInterest> points = queryPoints("id = ?", args(id));
        return points.isEmpty() ? null : points.get(0);
    }

    private List<PointOfInterest> queryPoints(String where, String[] whereArgs) {
        List<PointOfInterest> list = new ArrayList<>();
        // Ordering by rowid sorts by id, since id is the rowid.
        Cursor c = getReadableDatabase().query("puntos", null, where, whereArgs, null, null, "rowid");
        while (c.moveToNext()) {
            PointOfInterest p = new PointOfInterest();
            p.setId(readInt(c, "id"));
            p.setCategoryId(readInt(c, "categoryId"));
            p.setName(readString(c, "name"));
            p.setMainImage(readString(c, "mainImage"));
            p.setLatitude(readDouble(c, "latitude"));
            p.setLongitude(readDouble(c, "longitude"));
            p.setDistance(readString(c, "distance"));
            p.setAddress(readString(c, "address"));
            p.setFacebook(readString(c, "facebook"));
            p.setTwitter(readString(c, "twitter"));
            p.setInstagram(readString(c, "instagram"));
            p.setWeb(readString(c, "web"));
            p.setTripadvisor(readString(c, "tripadvisor"));
            p.setBooking(readString(c, "booking"));
            p.setSchedule(readString(c, "schedule"));
            p.setPrices(readString(c, "prices"));
            p.setDescription(readString(c, "description"));
            p.setPhotos(readString(c, "photos"));
            p.setPhones(readString(c, "phones"));
            p.setEmails(readString(c, "emails"));
            list.add(p);
        }
        c.close();
        return list;
    }
}
