/*
 * Holds an item with id, name, description, order and code, filled from setters or from a JSON
 * object keyed by single letters.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class Item {
    
    private int id;
    private String name;
    private String description;
    private int order;
    private String code;

    public Item() {
        
    }

    /**
     * Every key is required, and a missing one throws JSONException out of the constructor. The
     * keys "a" to "e" are read in order into id, name, description, order and code.
     */
    public Item(JSONObject json) throws JSONException {
        id = json.getInt("a");
        name = json.getString("b");
        description = json.getString("c");
        order = json.getInt("d");
        code = json.getString("e");
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The argument is discarded whatever it holds, including null, so no field changes.
     */
    public void setThumbnail(byte[] data) {
        // the thumbnail is not stored
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
}
