/*
 * Holds a category with its name, icon, color and point count, built empty or from a JSON object
 * whose numeric fields arrive as strings and are parsed with Integer.parseInt.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    
    private int id;
    private String name;
    private String icon;
    private String color;
    private int poiCount;

    public Category() {
        
    }

    public Category(JSONObject json) {
        // A JSONException stops parsing at the failing key and is swallowed, so fields after it
        // keep their defaults of 0 or null. A non-numeric id or count throws
        // NumberFormatException, which is not caught and leaves the constructor.
        try {
            id = Integer.parseInt(json.getString("id"));
            name = json.getString("name");
            icon = json.getString("icon");
            color = json.getString("color");
            poiCount = Integer.parseInt(json.getString("countPOIs"));
        } catch (JSONException e) {
            // skip
        }
    }

    public String getColor() {
        return color;
    }

    public int getPoiCount() {
        return poiCount;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPoiCount(int poiCount) {
        this.poiCount = poiCount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
    
}
