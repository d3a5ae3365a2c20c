/*
 * Holds the incident returned by an image save and matches its image slots to data: setImageStates
 * compacts per-slot states, attachImageUrls then reads them, and attachImages fills bitmaps in
 * order. A failure sets failed and maps codes 211 and 212 to save errors.
 */
package app.ws.response;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia.SaveError;

import model.ServiceRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IncidentImagesResponse extends WsResponse {


    private ServiceRequest incident;
    private List<String> imageNames;
    private SaveError status = SaveError.NONE;
    private boolean failed = false;
    private SparseArray<Integer> imageStates;


    public IncidentImagesResponse(String response) throws JSONException {
        super(response);
        if (isSuccess()){
            JSONObject jObject = getJson().getJSONObject("e") ;
            incident = new ServiceRequest(jObject);
        } else {
            failed = true;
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

    // Shifts the states down over empty slots
    public void setImageStates(SparseArray<Integer> imageStates) {
        // Walks slots 3 down to 0, and for each empty slot moves every later slot down one and
        // removes slot 3, changing the passed map in place: {0:1, 1:null, 2:2, 3:1} becomes {0:1,
        // 1:2, 2:1}.
        for (int i = 3; i >= 0; i--){
            if (imageStates.get(i) == null) {
                for (int j = i + 1; j < 4; j++) {
                    imageStates.put(j - 1, imageStates.get(j));
                }
                imageStates.remove(3);
            }
        }
        this.imageStates = imageStates;
    }

    public void attachImages(List<Bitmap> images) {
        for (int i = 0; i < images.size(); i++) {
            // incident is only set on success, and its slots are 1-based, so bitmap i goes to slot
            // i + 1.
            incident.putBitmap(i + 1, images.get(i));
        }
    }

    public void setImageNames(List<String> imageNames) {
        this.imageNames = imageNames;
    }

    // Gives each slot with state 1 the next available remote url
    public void attachImageUrls(SparseArray<String> imagesUrls) {
        // Needs setImageStates first. The cursor j is shared across slots and checks URL keys 1 to
        // 4, so each URL is used once: states {0:1, 1:2, 2:1} with URLs {1:"a", 3:"b"} put "a" in
        // incident slot 1 and "b" in slot 3.
        for (int i = 0, j = 0; i < 4; i++) {
            if (imageStates.get(i) != null && imageStates.get(i) == 1) {
                boolean hasSet = false;
                while (j < 4 && !hasSet) {
                    j++;
                    if (imagesUrls.get(j) != null) {
                        incident.putRemoteImage(i + 1, imagesUrls.get(j));
                        hasSet = true;
                    }
                }
            }
        }
    }
}
