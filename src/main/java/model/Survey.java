/*
 * Holds one survey question with its expiry, its status flags and its list of answers, built from
 * JSON or through setters. The JSON constructor builds each Answer from the "respuestas" array and
 * passes this survey's id, so every answer points back to its survey.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey {
    
    private int surveyId;
    private int expiry;
    private String question;
    private int expired;
    private int answerSent;
    /**
     * Null after the no-argument constructor until setAnswers is called; the JSON constructor
     * always sets a list, possibly an empty one.
     */
    private List<Answer> answers;
    
    public Survey() {
        
    }

    /**
     * A missing key, whether in the survey or in any answer, throws JSONException, and no Survey
     * is produced.
     */
    public Survey(JSONObject json) throws JSONException {
        surveyId = json.getInt("idEncuesta");
        expiry = json.getInt("vencimiento");
        question = json.getString("pregunta");
        expired = json.getInt("caducada");
        answerSent = json.getInt("respuestaEnviada");
        answers = new ArrayList<>();
        JSONArray array = json.getJSONArray("respuestas");
        for (int i = 0; i < array.length(); i++) {
            // surveyId is read before this loop, so each Answer gets the value just parsed.
            answers.add(new Answer(array.getJSONObject(i), surveyId));
        }
    }

    public int getAnswerSent() {
        return answerSent;
    }

    public int getExpiry() {
        return expiry;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getQuestion() {
        return question;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getExpired() {
        return expired;
    }

    public void setAnswerSent(int answerSent) {
        this.answerSent = answerSent;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Stores the given list itself; the surveyId inside each Answer is not changed to match this
     * survey.
     */
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }
    
}
