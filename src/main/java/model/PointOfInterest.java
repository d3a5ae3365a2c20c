/*
 * Holds a point of interest with its location, contact links and lists of emails, phones and
 * photos, and is Serializable so it can be passed whole. It is filled either from a JSON object
 * whose numbers arrive as strings, or through setters that take each list as one string joined by
 * ", ". The matching Joined getters rebuild that string with the same separator, so a list can
 * round-trip through a single text value. getDistanceText measures the distance to a given
 * Location when called and does not use the stored distance string.
 */
package model;

import android.location.Location;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PointOfInterest implements Serializable {
    
    private int id;
    private int categoryId;
    private String name;
    private String mainImage;
    private double latitude;
    private double longitude;
    /**
     * Text kept as it was given; getDistanceText neither reads nor updates it.
     */
    private String distance;
    private String address;
    private String facebook;
    private String twitter;
    private String instagram;
    private String web;
    private String tripadvisor;
    private String booking;
    private String schedule;
    private String prices;
    private String description;
    /**
     * Both constructors create these three lists, and the setters replace them with new lists
     * rather than null, which the Joined getters rely on when they call isEmpty.
     */
    private List<String> photos;
    private List<String> phones;
    private List<String> emails;

    /**
     * The lists start empty so the getters and joins work before any setter runs.
     */
    public PointOfInterest() {
        emails = new ArrayList<>();
        phones = new ArrayList<>();
        photos = new ArrayList<>();
    }

    public PointOfInterest(JSONObject json) {
        emails = new ArrayList<>();
        phones = new ArrayList<>();
        photos = new ArrayList<>();
        // Parsing stops at the first missing key and the JSONException is swallowed, leaving later
        // fields at their defaults and later lists empty. A non-numeric id, category or coordinate
        // throws NumberFormatException, which is not caught.
        try {
            id = Integer.parseInt(json.getString("id"));
            categoryId = Integer.parseInt(json.getString("idCategory"));
            name = json.getString("name");
            mainImage = json.getString("main_image");
            latitude = Double.parseDouble(json.getString("latitude"));
            longitude = Double.parseDouble(json.getString("longitude"));
            distance = json.getString("distance");
            address = json.getString("address");
            facebook = json.getString("facebook");
            twitter = json.getString("twitter");
            instagram = json.getString("instagram");
            web = json.getString("web");
            tripadvisor = json.getString("tripadvisor");
            booking = json.getString("booking");
            schedule = json.getString("schedule");
            prices = json.getString("prices");
            description = json.getString("description");
            // The array is looked up again on each pass. A missing "emails" array ends parsing
            // here, so phones and photos also stay empty.
            for (int i = 0; i < json.getJSONArray("emails").length(); i++) {
                emails.add(json.getJSONArray("emails").getString(i));
            }
            for (int i = 0; i < json.getJSONArray("phones").length(); i++) {
                phones.add(json.getJSONArray("phones").getString(i));
            }
            for (int i = 0; i < json.getJSONArray("photos").length(); i++) {
                photos.add(json.getJSONArray("photos").getString(i));
            }
        } catch (JSONException e) {
            // skip
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Splits on exactly ", ", so "a@x, b@y" gives two entries but "a@x,b@y" gives one. An empty
     * string gives an empty list, and null throws NullPointerException.
     */
    public void setEmails(String emails) {
        if (emails.isEmpty())
            this.emails = new ArrayList<>();
        else
            this.emails = new ArrayList<>(Arrays.asList(emails.split(", ")));
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Same split rule as setEmails: the separator must be a comma followed by one space.
     */
    public void setPhones(String phones) {
        if (phones.isEmpty())
            this.phones = new ArrayList<>();
        else
            this.phones = new ArrayList<>(Arrays.asList(phones.split(", ")));
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTripadvisor(String tripadvisor) {
        this.tripadvisor = tripadvisor;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * Same split rule as setEmails, and it is undone by getPhotosJoined.
     */
    public void setPhotos(String photos) {
        if (photos.isEmpty())
            this.photos = new ArrayList<>();
        else
            this.photos = new ArrayList<>(Arrays.asList(photos.split(", ")));
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getAddress() {
        return address;
    }

    public String getBooking() {
        return booking;
    }

    /**
     * Builds a Location from the stored coordinates and measures the straight distance in meters
     * with Location.distanceTo. A null location throws NullPointerException.
     */
    public String getDistanceText(Location location) {
        Location pointLocation = new Location("");
        pointLocation.setLatitude(latitude);
        pointLocation.setLongitude(longitude);

        float distance = location.distanceTo(pointLocation);
        // From 1000 meters up the result is in km with two decimals, e.g. 1534.2 gives "1.53 km".
        // Below that it is rounded to whole meters, e.g. 87.6 gives "88 m". String.format uses the
        // default locale, so the decimal mark may be a comma.
        if (distance >= 1000) {
            return String.format("%.2f", distance / 1000) + " km";
        } else {
            return String.format("%.0f",distance) + " m";
        }
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the list itself, so changes made by the caller also change this object.
     */
    public List<String> getEmails() {
        return emails;
    }

    /**
     * Returns "" for an empty list; otherwise joins with ", ", the same separator setEmails splits
     * on.
     */
    public String getEmailsJoined() {
        if (emails.isEmpty()) return "";
        return TextUtils.join(", ", emails);
    }

    public String getFacebook() {
        return facebook;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getInstagram() {
        return instagram;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getPhonesJoined() {
        if (phones.isEmpty()) return "";
        return TextUtils.join(", ", phones);
    }

    public String getPhotosJoined() {
        if (photos.isEmpty()) return "";
        return TextUtils.join(", ", photos);
    }

    public String getPrices() {
        return prices;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getName() {
        return name;
    }

    public String getTripadvisor() {
        return tripadvisor;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getMainImage() {
        return mainImage;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getWeb() {
        return web;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

}
