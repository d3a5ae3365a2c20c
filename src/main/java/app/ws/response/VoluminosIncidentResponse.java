/*
 * Holds the incident returned after a save, parsed from the reply's "e" object, and lets the
 * caller attach its bitmaps afterwards; a failure sets failed and maps codes 211 and 212 to save
 * errors.
 */
package app.ws.response;

import android.graphics.Bitmap;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidenciaVoluminos.SaveError;

import model.ServiceRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoluminosIncidentResponse extends WsResponse {


    private ServiceRequest incident;
    private List<String> imageNames;
    private SaveError status = SaveError.NONE;
    private boolean failed = false;


    public VoluminosIncidentResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            JSONObject jObject = getJson().getJSONObject("e") ;
            // A successful reply without an "e" object throws out of the constructor.
            incident = new ServiceRequest(jObject, true);
        } else {
            failed = true;
            // Other failing codes keep NONE, so only failed shows the failure.
            switch (getCode()) {
                case 211:
                    status = SaveError.NO_SAVE;
                    break;
                case 212:
                    status = SaveError.NO_IMG_SAVE;
                    break;
                default:
            }
            setStatus( status);
        }

    }

    private void setStatus( SaveError status) {
        this.status = status;
    }

    public SaveError getStatus() {
        return status;
    }

    public ServiceRequest getIncident() {
        return incident;
    }

    public List<String> getImageNames() {
        return imageNames;
    }

    public boolean isFailed() {
        return failed;
    }


    public void attachImages(List<Bitmap> images) {
        // Bitmaps go to 1-based slots in list order, and a failing image does not stop the later
        // ones. incident is only set on success; after a failed reply each put throws and is
        // swallowed, so nothing is attached.
        for (int i = 0; i < images.size(); i++) {
            try {
                incident.putBitmap(i + 1, images.get(i));
            }
            catch (Exception e){
                //Errors on single images are ignored.
            }
        }
    }



}
