/*
 * Collects a service request as it is prepared or loaded: category, description, coordinates,
 * contact data and up to four images kept in slots numbered 1 to 4. Images live in three separate
 * SparseArrays, for local bitmaps, image URLs and remote image strings; each is filled by its own
 * put method and read by slot. The two isReady methods check required fields in a fixed order, and
 * on the first failure they store a string resource id for getErrorMessageRes to return. Objects
 * come from the no-argument constructor or from JSON with single-letter keys, which may also carry
 * contact fields and remote images.
 */
package model;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import app.util.BitmapUtils;

import com.google.android.gms.maps.model.LatLng;
import com.syvinix.civitasconstanti.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest {
    
    /**
     * No constructor sets this, so it stays null until setImageStates is called.
     */
    private SparseArray<Integer> imageStates;
    private int id;
    private int categoryId;
    private String description;
    private double latitude;
    private double longitude;
    private int priority;
    private int state;
    private int stage;
    private String notes;
    
    private SparseArray<String> imageUrls;
    private SparseArray<Bitmap> bitmaps;
    private String key;
    /**
     * String resource id from the last failed readiness check. It is 0 until a check fails, and a
     * later success does not reset it.
     */
    private int errorRes;
    
    private String address;
    private String extraInfo;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    private String type;

    private String pickup;

    private SparseArray<String> remoteImages;

    /**
     * Reads the base single-letter keys, then address, contact, pickup and type, then the image
     * array "i". Any missing key throws JSONException.
     */
    public ServiceRequest(JSONObject json, boolean all) throws JSONException {
        // Defaults are set first so fields the JSON lacks, such as notes and extraInfo, hold ""
        // rather than null.
        id = 0;
        categoryId = 0;
        description = "";
        latitude = 0;
        longitude = 0;
        priority = 0;
        state = 0;
        stage = 0;
        notes = "";
        key = "key";
        errorRes = 0;
        address = "";
        extraInfo = "";
        contactName = "";
        contactPhone = "";
        contactEmail = "";
        type = "";
        pickup = "";
        
        id = json.getInt("a");
        categoryId = json.getInt("b");
        description = json.getString("c");
        latitude = json.getDouble("d");
        longitude = json.getDouble("e");
        priority = json.getInt("f");
        state = json.getInt("g");
        // stage starts at 0 whatever the JSON holds.
        stage = 0;
        key = json.getString("h");
        
        address = json.getString("address");
        contactName = json.getString("contactName");
        contactPhone = json.getString("contactPhone");
        contactEmail = json.getString("contactEmail");
        pickup = json.getString("pickup");
        type = json.getString("type");
        
        // The maps must exist before putRemoteImage runs below, or it would throw
        // NullPointerException.
        bitmaps = new SparseArray<>();
        imageUrls = new SparseArray<>();
        remoteImages = new SparseArray<>();
        JSONArray array = json.getJSONArray("i");
        // remote images are stored with 1-based indices
        for (int i = 0; i < array.length(); i++) {
            // For example, the third array entry lands in slot 3, inside the 1 to 4 range that
            // getFirstRemoteImage scans.
            putRemoteImage(i + 1, array.getString(i));
        }
    }

    /**
     * Delegates to the no-argument constructor for the defaults and empty maps, then overwrites
     * only the base single-letter fields, so address, contact fields and images stay empty.
     */
    public ServiceRequest(JSONObject json) throws JSONException {
        this();
        id = json.getInt("a");
        categoryId = json.getInt("b");
        description = json.getString("c");
        latitude = json.getDouble("d");
        longitude = json.getDouble("e");
        priority = json.getInt("f");
        state = json.getInt("g");
        stage = 0;
        key = json.getString("h");
    }
    
    public ServiceRequest() {
        id = 0;
        categoryId = 0;
        description = "";
        latitude = 0;
        longitude = 0;
        priority = 0;
        state = 0;
        stage = 0;
        notes = "";
        key = "key";
        errorRes = 0;
        address = "";
        extraInfo = "";
        contactName = "";
        contactPhone = "";
        contactEmail = "";
        type = "";
        pickup = "";
        bitmaps = new SparseArray<>();
        imageUrls = new SparseArray<>();
        remoteImages = new SparseArray<>();
    }

    /**
     * Looks only at slots 1 to 4, in order, and skips empty ones, so a URL put under slot 0 or 5
     * is never returned. For example, with slots 2 and 4 set the list holds two URLs, slot 2
     * first.
     */
    public List<String> getImageUrls() {
        List<String> list = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            String url = imageUrls.get(i + 1);
            if (url != null) list.add(url);
        }
        return list;
    }

    public int getStage() {
        return stage;
    }

    /**
     * Checks description, then location, then images, and the first failing check sets errorRes
     * and stops. Either a bitmap or an image URL passes the image check; remote images do not
     * count.
     */
    public boolean isReadyWithImage() {
        if (description.equals("")) {
            errorRes = R.string.error_no_description;
            return false;
        }
        if (!hasLocation()) {
            errorRes = R.string.error_no_localizacion;
            return false;
        }
        if (bitmaps.size() == 0 && imageUrls.size() == 0) {
            errorRes = R.string.error_no_image;
            return false;
        }
        return true;
    }

    /**
     * A coordinate of exactly 0 counts as missing, so a point on the equator or on the prime
     * meridian reports no location.
     */
    public boolean hasLocation() {
        return latitude != 0 && longitude != 0;
    }

    /**
     * Checks description, name, phone and then location, stopping at the first failure. The
     * contact email is not checked.
     */
    public boolean isReadyWithContact() {
        if (description.equals("")) {
            errorRes = R.string.error_no_description;
            return false;
        }
        if (contactName.equals("")) {
            errorRes = R.string.error_no_name;
            return false;
        }
        if (contactPhone.equals("")) {
            errorRes = R.string.error_no_phone;
            return false;
        }
        if (!hasLocation()) {
            errorRes = R.string.error_no_localizacion;
            return false;
        }
        return true;
    }

    /**
     * Removing an empty slot does nothing. The other slots keep their numbers and are not shifted.
     */
    public void removeBitmap(int index) {
        bitmaps.remove(index);
    }

    public void removeImageUrl(int index) {
        imageUrls.remove(index);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setImageStates(SparseArray<Integer> imageStates) {
        this.imageStates = imageStates;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null bitmap is ignored, so any bitmap already in that slot stays.
     */
    public void putBitmap(int index, Bitmap bitmap) {
        if (bitmap != null)
            bitmaps.put(index, bitmap);
    }

    /**
     * Decodes through BitmapUtils and stores the result with putBitmap, so a null decode result
     * leaves the slot unchanged.
     */
    public void putEncodedBitmap(int index, byte[] data) {
        if (data != null) {
            Bitmap bitmap = BitmapUtils.decodeByteArray(data, 1);
            putBitmap(index, bitmap);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatLng(LatLng latLng) {
        setLatitude(latLng.latitude);
        setLongitude(latLng.longitude);
    }

    public void setLocation(Location location) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Encodes the slot's bitmap as PNG bytes through BitmapUtils and returns null for an empty
     * slot. The bytes are produced again on each call.
     */
    public byte[] getBitmapBytes(int index) {
        Bitmap bitmap = getBitmap(index);
        if (bitmap != null) {
            return BitmapUtils.toPngBytes(bitmap);
        }
        return null;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Null images are ignored, as in putImageUrl, so an existing entry in that slot stays.
     */
    public void putRemoteImage(int index, String image) {
        if (image != null)
            remoteImages.put(index, image);
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void putImageUrl(int index, String image) {
        if (image != null)
            imageUrls.put(index, image);
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getErrorMessageRes() {
        return errorRes;
    }

    public int getState() {
        return state;
    }

    /**
     * Tries slots 1 to 4 in order and returns the first image found, or null if none of them holds
     * one.
     */
    public byte[] getFirstBitmapBytes() {
        // Each slot is encoded only when it is reached, so a bitmap in slot 1 means only one PNG
        // encoding.
        byte[] data = null;
        for (int i = 1; i <= 4; i++) {
            data = getBitmapBytes(i);
            if (data != null) return data;
        }
        return data;
    }

    /**
     * Tries slots 1 to 4 in order and returns the first remote image found, or null.
     */
    public String getFirstRemoteImage() {
        String image = null;
        for (int i = 1; i <= 4; i++) {
            image = getRemoteImage(i);
            if (image != null) return image;
        }
        return image;
    }

    public SparseArray<Integer> getImageStates() {
        return imageStates;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    /**
     * Uses the same slot rule as getImageUrls: only slots 1 to 4, in order, with empty slots
     * skipped.
     */
    public List<Bitmap> getBitmaps() {
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = bitmaps.get(i + 1);
            if (bitmap != null) list.add(bitmap);
        }
        return list;
    }

    public String getKey() {
        return key;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getPickup() {
        return pickup;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getNotes() {
        return notes;
    }

    public int getPriority() {
        return priority;
    }

    public String getType() {
        return type;
    }

    public String getRemoteImage(int index) {
        return remoteImages.get(index);
    }

    public String getImageUrl(int index) {
        return imageUrls.get(index);
    }

    /**
     * Returns the map itself, so puts or removals by the caller change this request, and slots
     * outside 1 to 4 are visible here.
     */
    public SparseArray<String> getImageUrlMap() {
        return imageUrls;
    }
    
}
