package surveys;

import android.content.Context;
import android.os.AsyncTask;

import model.Category;

import app.ws.response.ApiClient;
import app.ws.response.PoiCategoriesResponse;

import java.util.List;

public class LoadSurveysTask extends AsyncTask<Void, Void, PoiCategoriesResponse> {
	private String language;
	private String userId;

	public LoadSurveysTask(Context context, String language, String userId) {
		this.language = language;
		this.userId = userId;
	}

	@Override
	protected PoiCategoriesResponse doInBackground(Void... params) {
		// Runs off the main thread; a null result is reported through onFailure.
		return ApiClient.fetchCategories(language, userId);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(PoiCategoriesResponse response) {
		super.onPostExecute(response);
		if (response == null) {
			// Only the null-response path checks the listener; the error and success paths below
			// assume one was set.
			if (listener != null) {
				listener.onFailure();
			}
			return;
		}
		if (response.isError()) {
			listener.onFailure();
		} else {

			// The category list goes to the listener as returned, without a null check.
			listener.onSurveysLoaded(response.getCategories());
		}
	}

	private LoadSurveysTask.Listener listener;

	public void setListener(LoadSurveysTask.Listener listener) {
		this.listener = listener;
	}

	/**
	 * Callback that receives the result of this task.
	 */
	public interface Listener {
		/**
		 * Called when the categories are successfully loaded.
		 * 
		 * @param pois List of Categories to be shown.
		 */
		void onSurveysLoaded(List<Category> pois);

		/**
		 * Called when there is no response or the response reports an error.
		 */
		void onFailure();
	}

}
