/*
 * Builds the request URL for a web-service call from a Builder. The base address comes from a
 * system property with a built-in default, a fixed "p=2" and the action are always added, and each
 * builder value that was set adds one query parameter in a fixed order. The password is kept out
 * of the URL and handed back through getBody as a form body. Callers set values on Builder, call
 * build, then read getUrl and getBody.
 */
package app.ws.response;

import android.net.Uri;

public class RequestUrl {

    /**
     * Full request URL including the query string, set once in the constructor.
     */
    private String url;
    // Form body of the POST: the password goes here, never in the URL
    private String body;

    public RequestUrl(Builder builder) {

        // Both the property and the default have to be a base address without a query, since "?"
        // is appended next.
        url = System.getProperty("civitas.ws.url", "https://service.example/ws/index.php");

        // action is an int that defaults to 0, so "a=" is present even when setAction was never
        // called.
        url = url + "?p=2&a=" + builder.action;


        if (builder.userId != null) {
            // userId, bulk and the numeric values are appended as they are, without Uri.encode,
            // while the other text values are percent-encoded.
            url = url + "&u=" + builder.userId;
        }
        if (builder.password != null){
            // body stays null when no password is set; the password is encoded like the query
            // values, so "a b&c" becomes "p=a%20b%26c".
            body = "p=" + Uri.encode(builder.password);
        }


        if (builder.userName != null) {
            // For example, action 5, user id "42" and name "a b" give the base plus
            // "?p=2&a=5&u=42&n=a%20b".
            url = url + "&n=" + Uri.encode(builder.userName);
        }
        if (builder.extra != null) {
            url = url + "&e=" + Uri.encode(builder.extra);
        }
        if (builder.mode != null) {
            url = url + "&m=" + Uri.encode(builder.mode);
        }
        // code and categoryId both write "c", mode and menu both write "m", and adCode and ad both
        // write "ad"; when both of a pair are set, both copies appear in the URL.
        if (builder.code != null) {
            url = url + "&c=" + Uri.encode(builder.code);
        }
        if (builder.type != null) {
            url = url + "&tp=" + Uri.encode(builder.type);
        }
        if (builder.text != null) {
            url = url + "&t=" + Uri.encode(builder.text);
        }
        if (builder.adCode != null) {
            url = url + "&ad=" + Uri.encode(builder.adCode);
        }
        if (builder.locale != null) {
            url = url + "&l=" + Uri.encode(builder.locale);
        }


        if (builder.categoryId != null) {
            url = url + "&c=" + String.valueOf(builder.categoryId);
        }
        if (builder.itemId != null) {
            url = url + "&i=" + String.valueOf(builder.itemId);
        }

        if (builder.latitude != null) {
            // Uses Double's default text form, so 40.5 is sent as "40.5".
            url = url + "&lt=" + String.valueOf(builder.latitude);
        }
        if (builder.longitude != null) {
            url = url + "&lg=" + String.valueOf(builder.longitude);
        }
        if (builder.bulk != null) {
            url = url + "&b=" + builder.bulk;
        }
        if (builder.surveyId != null) {
            url = url + "&idEncuesta=" + String.valueOf(builder.surveyId);
        }
        if (builder.answerId != null) {
            url = url + "&idRespuesta=" + String.valueOf(builder.answerId);
        }
        if (builder.menu != null) {
            url = url + "&m=" + String.valueOf(builder.menu);
        }
        if (builder.year != null) {
            url = url + "&y=" + String.valueOf(builder.year);
        }
        if (builder.page != null) {
            url = url + "&pg=" + String.valueOf(builder.page);
        }


        if (builder.fullName != null) {
            url = url + "&name=" + Uri.encode(builder.fullName);
        }
        if (builder.phone != null) {
            url = url + "&phone=" + Uri.encode(builder.phone);
        }
        if (builder.email != null) {
            url = url + "&email=" + Uri.encode(builder.email);
        }
        if (builder.description != null) {
            url = url + "&desc=" + Uri.encode(builder.description);
        }
        if (builder.ad != null) {
            url = url + "&ad=" + Uri.encode(builder.ad);
        }

    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    /**
     * Collects optional request values; each setter stores one value and returns the same builder
     * so calls can be chained, and build turns the current values into a RequestUrl.
     */
    public static class Builder {
        private int action;
        private String userId;
        private String password;
        private String userName;
        private String extra;
        private String mode;
        private String code;
        private String type;
        private String text;
        private String adCode;
        private String locale;
        /**
         * Boxed types let the constructor tell an unset value (null) from a real one, since the
         * setters take primitives; a value set to 0 is still sent.
         */
        private Integer categoryId;
        private Integer itemId;
        private Integer surveyId;
        private Integer answerId;
        private Double latitude;
        private Double longitude;
        private Integer menu;
        private Integer year;
        private Integer page;

        private String fullName;
        private String phone;
        private String email;
        private String description;
        private String  bulk;
        private String ad;

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAdCode(String adCode) {
            this.adCode = adCode;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder setSurveyId(int surveyId) {
            this.surveyId = surveyId;
            return this;
        }

        public Builder setItemId(int itemId) {
            this.itemId = itemId;
            return this;
        }

        public Builder setAnswerId(int answerId) {
            this.answerId = answerId;
            return this;
        }

        public Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setMenu(int menu) {
            this.menu = menu;
            return this;
        }

        /**
         * Stored as userName, which RequestUrl sends as the "n" parameter.
         */
        public Builder setName(String name) {
            this.userName = name;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setBulk(String bulk) {
            this.bulk = bulk;
            return this;
        }

        public Builder setAd(String ad) {
            this.ad = ad;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }


        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        /**
         * The builder can be reused after build; later changes do not touch URLs already built,
         * because the constructor turns the values into strings.
         */
        public RequestUrl build() {
            return new RequestUrl(this);
        }


    }
}
