/*
 * Holds a text in two languages and returns one of them for a language code.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class Label {
    
    private int id;
    private String text;
    private String textEs;
    
    public Label() {
        
    }

    /**
     * Goes through the setters, so any logic added to them also applies to JSON input. A missing
     * key throws JSONException.
     */
    public Label(JSONObject json) throws JSONException {
        setId(json.getInt("a"));
        setText(json.getString("b"));
        setTextEs(json.getString("c"));
    }

    public String getTextEs() {
        return textEs;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    /**
     * Only the exact code "es" selects textEs; any other value, such as "en" or "ES", returns
     * text. A null language throws NullPointerException because equals is called on it.
     */
    public String localize(String language) {
        if (language.equals("es")) {
            return textEs;
        }
        else  {
            return text;
        }
    }

    public void setTextEs(String textEs) {
        this.textEs = textEs;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }
    
}
