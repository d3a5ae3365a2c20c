/*
 * Wraps each web-service call in one static method. The method fills a RequestUrl builder, and the
 * private call sends it, as a GET or as a form POST when there is a body. call then decodes the
 * UTF-8 reply through the matching response constructor. Incident submissions add their slot files
 * as Base64 form fields after the request's own body. Any I/O or JSON error yields null, so
 * callers must check for null.
 */
package app.ws.response;

import android.net.Uri;
import android.util.Base64;

import model.ServiceRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Calls of the town's web service. Each builds its RequestUrl, reads the JSON reply into its
 * response class, and returns null when no (readable) reply came.
 */
public class ApiClient {

    /**
     * Each response class constructor that takes the reply string fits this interface, so it can
     * be passed as Reader.
     */
    private interface Reader<T> {
        T read(String reply) throws JSONException;
    }

    public static RegisterResponse register(String email, String password) {
        return call(new RequestUrl.Builder().setAction(11).setName(email).setPassword(password), null, RegisterResponse::new);
    }

    public static LoginResponse login(String email, String password) {
        return call(new RequestUrl.Builder().setAction(12).setName(email).setPassword(password), null, LoginResponse::new);
    }

    /** Validates the account with the mailed code; the codes 131-133 are the refusals. */
    public static ValidateResponse validate(String email, String code) {
        return call(new RequestUrl.Builder().setAction(13).setName(email).setCode(code), null, ValidateResponse::new);
    }

    public static ValidateResponse resendCode(String email) {
        return call(new RequestUrl.Builder().setAction(14).setName(email), null, ValidateResponse::new);
    }

    public static NewIncidentResponse sendFeedback(String alias, String email, String opinion) {
        return call(new RequestUrl.Builder().setAction(15).setName(alias).setExtra(email).setText(opinion), null, NewIncidentResponse::new);
    }

    public static TokenResponse sendToken(String token, String language) {
        // The token travels in the builder's code slot and the language in its locale slot.
        return call(new RequestUrl.Builder().setAction(110).setCode(token).setLocale(language), null, TokenResponse::new);
    }

    public static ItemListResponse fetchIncidentCategories(String language) {
        return call(new RequestUrl.Builder().setAction(22).setLocale(language), null, ItemListResponse::new);
    }

    /**
     * Posts the report with the images (PNG) and videos of its slots 1-4. The reply's incident
     * ("e") lists in "i" the addresses of the stored files, in slot order.
     */
    public static IncidentImagesResponse sendIncidencia(String userId, String token, ServiceRequest incidencia) {
        // The category, text and coordinates go into the request, and the user and token are added
        // by user().
        RequestUrl.Builder builder = new RequestUrl.Builder().setAction(21).setCategoryId(incidencia.getCategoryId())
                .setText(incidencia.getDescription()).setLatitude(incidencia.getLatitude()).setLongitude(incidencia.getLongitude());
        // files() never returns null, so this call is always sent as a POST, even when no slot is
        // filled.
        return call(user(builder, userId, token), files(incidencia), IncidentImagesResponse::new);
    }

    /** Posts a bulky-item pickup request; the reply's incident carries its pickup day. */
    public static VoluminosIncidentResponse sendVoluminos(String userId, String token, ServiceRequest incidencia) {
        // The bulk flag "1" marks this as a pickup request, and the contact details and address
        // replace the category.
        RequestUrl.Builder builder = new RequestUrl.Builder().setAction(21).setBulk("1")
                .setFullName(incidencia.getContactName()).setPhone(incidencia.getContactPhone())
                .setEmail(incidencia.getContactEmail()).setDescription(incidencia.getDescription())
                .setAd(incidencia.getAddress()).setLatitude(incidencia.getLatitude()).setLongitude(incidencia.getLongitude());
        return call(user(builder, userId, token), files(incidencia), VoluminosIncidentResponse::new);
    }

    public static IncidentDetailResponse fetchIncidencia(int id) {
        return call(new RequestUrl.Builder().setAction(513).setItemId(id), null, IncidentDetailResponse::new);
    }

    public static NotificationsResponse fetchNotifications(String language, String userId) {
        return call(new RequestUrl.Builder().setAction(31).setLocale(language).setType(userId), null, NotificationsResponse::new);
    }

    public static PollsResponse fetchPolls(String language, String userId) {
        return call(new RequestUrl.Builder().setAction(41).setLocale(language).setType(userId), null, PollsResponse::new);
    }

    public static SetPollResponse setPoll(String userId, int surveyId, int answerId) {
        return call(new RequestUrl.Builder().setAction(42).setType(userId).setSurveyId(surveyId).setAnswerId(answerId), null, SetPollResponse::new);
    }

    /** Month is 1-based. */
    public static EventsResponse fetchEvents(String language, String userId, int month, int year) {
        return call(new RequestUrl.Builder().setAction(51).setLocale(language).setType(userId).setMenu(month).setYear(year), null, EventsResponse::new);
    }

    public static PoiCategoriesResponse fetchCategories(String language, String userId) {
        return call(new RequestUrl.Builder().setAction(61).setLocale(language).setType(userId), null, PoiCategoriesResponse::new);
    }

    /** A category's places, nearest to the point first, by pages from 1. */
    public static PoisResponse fetchPoints(String language, String userId, double latitude, double longitude, int categoryId, int page) {
        return call(new RequestUrl.Builder().setAction(62).setLocale(language).setType(userId).setLatitude(latitude)
                .setLongitude(longitude).setCategoryId(categoryId).setPage(page), null, PoisResponse::new);
    }

    /**
     * A null user id or token is simply left out of the request, and the token goes into the
     * password slot.
     */
    private static RequestUrl.Builder user(RequestUrl.Builder builder, String userId, String token) {
        if (userId != null) builder.setType(userId);
        if (token != null) builder.setPassword(token);
        return builder;
    }

    // Form body "f1".."f4": each filled slot's bitmap as PNG, or its video file, in Base64
    private static String files(ServiceRequest incidencia) {
        StringBuilder body = new StringBuilder();
        // Slots are numbered 1 to 4, and each one's field name uses the same number.
        for (int i = 1; i <= 4; i++) {
            byte[] data = incidencia.getBitmapBytes(i);
            // Bytes already held by the incident take precedence, and the file at the slot's path
            // is read only when no bytes are held.
            if (data == null && incidencia.getImageUrl(i) != null) {
                try (InputStream in = new FileInputStream(new File(incidencia.getImageUrl(i)))) {
                    data = readAll(in);
                } catch (IOException e) {
                    // An unreadable file drops only that slot, and the rest are still sent.
                    data = null;
                }
            }
            if (data != null) {
                // NO_WRAP keeps the Base64 on one line. Uri.encode then escapes '+', '/' and '=',
                // which would otherwise be misread in a form body. For example, with only slot 2
                // filled, the body is "&f2=" followed by the encoded data.
                body.append("&f").append(i).append('=').append(Uri.encode(Base64.encodeToString(data, Base64.NO_WRAP)));
            }
        }
        return body.toString();
    }

    private static <T> T call(RequestUrl.Builder builder, String body, Reader<T> reader) {
        try {
            RequestUrl request = builder.build();
            // The request's own body, when it has one, comes first and the file fields follow it.
            // When the request has no body, the file string is sent alone.
            if (request.getBody() != null) body = request.getBody() + (body == null ? "" : body);
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The connect timeout is 15 seconds and the read timeout is 30 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // When there is no body at all, the request stays a GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // The body is sent as UTF-8 bytes, matching the charset used to read the
                    // reply.
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole reply is read into memory before parsing, and a JSONException from the
                // reader also ends in null.
                return reader.read(new String(readAll(in), "UTF-8"));
            } finally {
                // The connection is released on every path, including when reading the reply or
                // parsing it throws.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Callers cannot tell a network failure from an unreadable reply, because both return
            // null.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop copies until read returns -1 at the end of the stream, 8 KB at a time.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
