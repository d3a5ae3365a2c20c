/*
 * Holds one selectable answer of a survey, filled either through setters or from a JSON object.
 * The JSON constructor takes the owning survey's id as a separate argument instead of reading it
 * from the object, so Survey passes its own id when it builds each answer.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class Answer {
    
    private int id;
    private int surveyId;
    private int percentage;
    private int answered;
    private String text;
    private int order;
    
    public Answer() {
        
    }

    /**
     * A missing key makes org.json throw JSONException, which reaches the caller, so no partly
     * built Answer comes back from this constructor.
     */
    public Answer(JSONObject json, int idEncuesta) throws JSONException {
        id = json.getInt("idRespuesta");
        percentage = json.getInt("porcentaje");
        answered = json.getInt("respondida");
        text = json.getString("respuesta");
        order = json.getInt("orden");
        // surveyId comes from the argument and not from the JSON, so it always matches the id the
        // caller holds.
        surveyId = idEncuesta;
    }

    public int getAnswered() {
        return answered;
    }

    public int getId() {
        return id;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public int getOrder() {
        return order;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getText() {
        return text;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setText(String text) {
        this.text = text;
    }
    
}
