/*
 * Reverse-geocodes a latitude and longitude through an HTTP JSON service and delivers the parsed
 * street, number, locality and postal code to a listener. Builder collects the coordinates and an
 * optional listener, and building creates a Geocoder whose constructor appends the coordinates to
 * the base url and starts a GeocodeTask right away. The task fetches the response text in the
 * background, then parses the first result's address components into a GeocodedAddress and hands
 * it to the listener. Nothing is returned directly, so results reach the caller only through the
 * listener.
 */
package app.util;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Geocoder {

    private static String missingCoordinatesMessage = "Falta la latitud o la longitud en el Builder";

    private static String streetNumberType = "street_number";
    private static String routeType = "route";
    private static String localityType = "locality";
    private static String adminAreaLevel1Type = "administrative_area_level_1";
    private static String adminAreaLevel2Type = "administrative_area_level_2";
    private static String countryType = "country";
    private static String postalCodeType = "postal_code";

    private static String latLngParam = "&latlng=";

    /**
     * Base url, which the system property can override; each instance appends its own coordinates
     * to this field.
     */
    private String url = System.getProperty("civitas.geocoder.url", "https://maps.googleapis.com/maps/api/geocode/json?sensor=true");

    /**
     * Only components whose types appear in this array are passed to setComponent, and any other
     * type is ignored.
     */
    private static String[] ADDRESS_TYPES  = {
        streetNumberType, routeType, localityType, adminAreaLevel1Type,
        adminAreaLevel2Type, countryType, postalCodeType
    };

    private GeocodedAddress geocodeResult;
    private GeocodeListener listener;

    public Geocoder (final Builder builder) {

        // For latitude 40.5 and longitude -3.7 the url ends in "&latlng=40.5,-3.7", using the
        // strings made by Builder.setLatLng.
        url += latLngParam + builder.latitude + ',' + builder.longitude;
        final GeocodeTask geocodeTask = new GeocodeTask(url);
        geocodeTask.execute();

        if (builder.listener != null) {
            listener = builder.listener;
        }
    }

    private class GeocodeTask extends AsyncTask<Void, Void, String> {

        private String url;

        public GeocodeTask(final String url) {
            this.url = url;
        }

        /**
         * Reads the whole body line by line, ending each line with the platform line separator; an
         * IOException at any point leaves the result as an empty string, even if some lines were
         * already read.
         */
        private String fetchResponse(final String url) {
            String response = "";
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url + "&key=YOUR_API_KEY")
                        .openConnection();

                connection.setRequestMethod("GET");
                connection.connect();

                final InputStream stream = connection.getInputStream();

                final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                String line = "";
                final StringBuffer responseBuffer = new StringBuffer("");

                final String lineSep = System.getProperty("line.separator");

                try {
                    while ((line = reader.readLine()) != null) {
                        responseBuffer.append(line + lineSep);
                    }
                } finally {
                    reader.close();
                    connection.disconnect();
                }

                response = responseBuffer.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchResponse(url);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if(response == null) {
                return;
            }

            geocodeResult = new GeocodedAddress();

            // An empty or malformed body, or an empty results array, throws JSONException in this
            // block, so the listener is not called at all.
            try {
                final JSONObject responseObject = new JSONObject(response);

                // Only the first result is used and the rest are ignored.
                final JSONObject addressObject = responseObject.getJSONArray("results")
                        .getJSONObject(0);

                final JSONArray addressComponents = addressObject.getJSONArray("address_components");

                String value = null;
                JSONObject component = null;
                JSONArray types = null;

                // A component may carry several types, and a later component with the same type
                // overwrites the earlier value.
                for (int i = 0; i < addressComponents.length(); i++) {
                    component = addressComponents.getJSONObject(i);
                    value = component.getString("long_name");
                    types = component.getJSONArray("types");

                    for (int k = 0; k < types.length(); k++) {
                        String type = types.getString(k);
                        if (Arrays.asList(ADDRESS_TYPES).contains(type)) {
                            geocodeResult.setComponent(type, value);
                        }
                    }
                }

                geocodeResult.setComplete(true);

                // The listener is optional; without it the parsed result is only kept in
                // geocodeResult.
                if (listener != null) {
                    listener.onGeocoded(geocodeResult);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public interface GeocodeListener {
        void onGeocoded(final GeocodedAddress geocodedAddress);
    }

    /**
     * build throws IllegalArgumentException unless setLatLng was called, because that is the only
     * place both coordinates are set, and they are set together.
     */
    public static class Builder{

        private String latitude;
        private String longitude;
        private GeocodeListener listener;

        public Geocoder build() {
            if (this.latitude == null || this.longitude == null) {
                throw new IllegalArgumentException(missingCoordinatesMessage);
            }

            return new Geocoder(this);
        }

        public Builder setListener(final GeocodeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLatLng(final LatLng latLng) {
            this.latitude = String.valueOf(latLng.latitude);
            this.longitude = String.valueOf(latLng.longitude);
            return this;
        }
    }

    public static class GeocodedAddress {
        public String streetNumber;
        public String route;
        public String locality;
        public String postalCode;

        public void setComplete(boolean complete) {

        }

        /**
         * The admin area levels and country are accepted but not stored, and unknown types are
         * ignored.
         */
        public void setComponent(String type, String value) {
            if(type.equals(streetNumberType)) {
                streetNumber = value;
            } else if (type.equals(routeType)) {
                route = value;
            } else if (type.equals(localityType)) {
                locality = value;
            } else if (type.equals(adminAreaLevel1Type)) {

            } else if (type.equals(adminAreaLevel2Type)) {

            } else if (type.equals(countryType)) {

            } else if (type.equals(postalCodeType)) {
                postalCode = value;
            }
        }

        /**
         * Joins route, number and locality with spaces, skipping null or empty parts: route "Main
         * St", number "5" and locality "Springfield" give "Main St 5 Springfield", while a missing
         * route gives " 5 Springfield" with a leading space.
         */
        public String getShortAddress() {
            String address = "";
            if(route != null && !route.isEmpty())
                address += getRoute();

            if(streetNumber != null && !streetNumber.isEmpty())
                address += " " + getStreetNumber();

            if(locality != null && !locality.isEmpty())
                address += " " + getLocality();

            return address;
        }

        public String getLocality() {
            return locality;
        }

        /**
         * Gives the postal code then the locality, separated by a space, as in "12345
         * Springfield"; the result is empty when both are missing.
         */
        public String getPostalAddress() {
            String address = "";

            if(postalCode != null && !postalCode.isEmpty())
                address += getPostalCode();

            if(locality != null && !locality.isEmpty())
                address += " " + getLocality();

            return address;
        }

        /**
         * Gives the route and number separated by a comma, as in "Main St, 5"; locality and postal
         * code are left out.
         */
        public String getFullAddress() {
            String address = "";

            if(route != null && !route.isEmpty())
                address += getRoute();

            if(streetNumber != null && !streetNumber.isEmpty())
                address += ", " + getStreetNumber();

            return address;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getRoute() {
            return route;
        }

        public String getStreetNumber() {
            return streetNumber;
        }
    }
}
