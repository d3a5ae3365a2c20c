/*
 * Shows survey categories in a RecyclerView, first from the app repository and then from a
 * background load. onCreateView binds the views, fills the adapter with the stored categories and
 * starts a LoadSurveysTask, and pulling to refresh starts another one. The loadTask field allows
 * one load at a time: it is set when a task starts and cleared by both listener callbacks. A
 * successful load replaces the stored categories and the adapter's list, while a failure only
 * stops the refresh spinner.
 */
package surveys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import app.util.ListDividerDecoration;

import model.Category;

import data.IncidenciaLoader;

import java.util.List;

public class SurveyListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout swipeRefresh;
	private App app;
	private IncidenciaLoader repository;
	private MainActivity activity;
	private RecyclerView recyclerView;
	private List<Category> surveys;
	private SurveyAdapter adapter;
	private ProgressBar progressBar;
	private LoadSurveysTask loadTask;

	public static SurveyListFragment newInstance() {
		return new SurveyListFragment();
	}

	private void showSurveys(List<Category> surveys) {
		adapter.setSurveys(surveys);
		adapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	private void bindViews(View view) {
		recyclerView = view.findViewById(R.id.rv_encuestas);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ListDividerDecoration(activity));
		progressBar = view.findViewById(R.id.progress_encuestas);

		swipeRefresh = view.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setEnabled(true);
		swipeRefresh.setColorSchemeResources(R.color.mat_primary, android.R.color.white, R.color.mat_primary, android.R.color.white);

	}

	private void setupAdapter() {
		surveys = repository.getCategories();
		adapter = new SurveyAdapter(activity, surveys);
		// With no stored categories the progress bar is shown until showSurveys hides it after a
		// successful load.
		if (surveys.size() == 0) {
			progressBar.setVisibility(View.VISIBLE);
		}
		recyclerView.setAdapter(adapter);
	}

	private void hideRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	private LoadSurveysTask.Listener loadListener = new LoadSurveysTask.Listener() {

		@Override
		public void onSurveysLoaded(List<Category> pois) {
			hideRefreshing();
            // The stored categories are cleared before the new list is saved, and the adapter then
            // gets that same list.
            repository.clearCategories();
			repository.saveCategories(pois);
			showSurveys(pois);
			// Clearing the field lets onRefresh and onCreateView start a new task.
			loadTask = null;
		}

		@Override
		public void onFailure() {
			hideRefreshing();
			loadTask = null;
		}

	};

	@Override
	public void onRefresh() {
		// A refresh while a task is running is ignored, and the spinner stops when that task's
		// listener runs.
		if (loadTask == null) {
			loadTask = new LoadSurveysTask(activity, app.getLanguage(), app.getStoredValue(activity));
			loadTask.setListener(loadListener);
			loadTask.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_encuestas, container, false);

		// The hosting activity must be a MainActivity and its application an App, or these casts
		// throw.
		activity = (MainActivity) getActivity();
		app = (App) activity.getApplication();
		repository = app.getRepository();

		bindViews(view);
		setupAdapter();

		// A task still running from an earlier view is kept instead of starting a second load.
		if (loadTask == null) {

			loadTask = new LoadSurveysTask(activity, app.getLanguage(), app.getStoredValue(activity));
			loadTask.setListener(loadListener);
			loadTask.execute();
		}

		return view;

	}
}
