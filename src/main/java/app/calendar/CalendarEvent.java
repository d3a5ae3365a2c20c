/*
 * Holds one calendar event and builds it from a JSON object whose fields all arrive as strings,
 * parsing the timestamps and coordinates into numbers. Start and end timestamps are kept in
 * seconds. The date getters multiply the start by 1000 and format it with a Spanish-locale
 * SimpleDateFormat in the device's default time zone. They then split the colon-separated result
 * and pick the year, month, day or time field. The setters let a caller fill an instance made with
 * the empty constructor.
 */
package app.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEvent {
   private String color;
   private String description;
   private int eventId;
   private String imageUrl;
   private double latitude;
   private String location;
   private double longitude;
   private long endTimestamp;
   private long startTimestamp;
   private String title;


   public CalendarEvent() {
   }

   /**
    * The id is read with getInt and every other key with getString, so a missing key throws
    * JSONException. A non-numeric timestamp or coordinate throws NumberFormatException. The
    * timestamp strings hold seconds since the epoch.
    */
   public CalendarEvent(JSONObject json) throws JSONException {
      this.eventId = json.getInt("idEvento");
      this.startTimestamp = Long.parseLong(json.getString("timestampInicio"));
      this.endTimestamp = Integer.parseInt(json.getString("timestampFinal"));
      this.title = json.getString("titulo");
      this.description = json.getString("descr");
      this.location = json.getString("lugar");
      this.color = json.getString("color");
      this.imageUrl = json.getString("urlImage");
      this.latitude = Double.parseDouble(json.getString("lat"));
      this.longitude = Double.parseDouble(json.getString("lon"));
   }
   
   public String getColor() {
      return this.color;
   }

   /**
    * The start is formatted as year:monthname:dd:hh:mm and index 2 is parsed, so a start on the
    * fifth of a month gives "05" and then 5.
    */
   public int getDay() {
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
      return Integer.parseInt(format.format(new Date(this.startTimestamp * 1000L)).split(":")[2]);
   }

   public String getDescription() {
      return this.description;
   }

   /**
    * HH is the 24-hour clock running 0 to 23, so midnight shows as "00:00 h".
    */
   public String getTimeLabel() {
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MMMM:dd:HH:mm", new Locale("es", "ES"));
      // Index 3 is the hour and index 4 the minute, so a start at 9:05 gives "09:05 h".
      String[] parts = format.format(new Date(this.startTimestamp * 1000L)).split(":");
      return parts[3] + ":" + parts[4] + " h";
   }

   public int getId() {
      return this.eventId;
   }

   public double getLatitude() {
      return this.latitude;
   }

   public String getLocation() {
      return this.location;
   }

   public double getLongitude() {
      return this.longitude;
   }

   public int getMonth() {
      // MM yields the month as a 1-based number, so March gives 3. CalendarFragment subtracts one
      // before it builds a CalendarDay.
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:hh:mm", new Locale("es", "ES"));
      return Integer.parseInt(format.format(new Date(this.startTimestamp * 1000L)).split(":")[1]);
   }

   public String getMonthName() {
      // MMMM yields the full Spanish month name, which contains no colon, so index 1 holds it
      // whole.
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
      return format.format(new Date(this.startTimestamp * 1000L)).split(":")[1];
   }

   public long getStartTimestamp() {
      return this.startTimestamp;
   }

   public long getEndTimestamp() {
      return this.endTimestamp;
   }

   public String getTitle() {
      return this.title;
   }
   
   public String getImageUrl() {
      return this.imageUrl;
   }

   public int getYear() {
      // Index 0 is the year. The other fields only fill out the shared pattern.
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MMMM:dd:hh:mm", new Locale("es", "ES"));
      return Integer.parseInt(format.format(new Date(this.startTimestamp * 1000L)).split(":")[0]);
   }

   public void setColor(String color) {
      this.color = color;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setId(int eventId) {
      this.eventId = eventId;
   }

   public void setLatitude(double latitude) {
      this.latitude = latitude;
   }

   public void setLocation(String location) {
      this.location = location;
   }

   public void setLongitude(double longitude) {
      this.longitude = longitude;
   }

   public void setStartTimestamp(long startTimestamp) {
      this.startTimestamp = startTimestamp;
   }

   public void setEndTimestamp(long endTimestamp) {
      this.endTimestamp = endTimestamp;
   }

   public void setTitle(String title) {
      this.title = title;
   }
   
   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }
}
