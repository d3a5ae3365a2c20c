/*
 * Shows a paged, pull-to-refresh list of points for one category, backed by a local repository and
 * filled from the server page by page. On view creation it shows the stored points at once and
 * requests page 1; scrolling to the end requests the next page, and a swipe requests page 1 again.
 * All three start a PoiLoadTask only when loadTask is null, and a successful load or an error sets
 * it back to null, so one request is pending at a time. They share the page counter and hasMore
 * flag, and each successful load reports the repository's full list for the category to the
 * hosting activity.
 */
package poi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvinix.civitas.puntosinteressub.ListPuntosInteresSub;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.PointOfInterest;

import app.util.ListResultListener;
import app.util.SpacingItemDecoration;

import java.util.List;

import data.IncidenciaLoader;

public class PoiListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListPuntosInteresSub activity;
    private App app;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PoiAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar loadingProgress;
    private ProgressBar emptyProgress;
    private ListResultListener resultListener;

    private int visibleCount;
    private int totalCount;
    private int firstVisibleItem;

    private boolean hasMore;
    private int page;
    private int categoryId;
    private PoiLoadTask loadTask;

    private IncidenciaLoader repository;
    private List<PointOfInterest> points;

    public static PoiListFragment newInstance() {
        return new PoiListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_puntos_interes, container, false);
        // The hosting activity must be ListPuntosInteresSub, which also serves as the
        // ListResultListener.
        activity = (ListPuntosInteresSub) getActivity();
        resultListener = activity;
        app = (App) activity.getApplication();
        repository = app.getRepository();
        // With no "idPuntoInteres" extra, categoryId is 0 and that value is used for both loading and
        // stored lookups.
        categoryId = activity.getIntent().getIntExtra("idPuntoInteres",0);
        setupViews(view);
        setupAdapter();

        // Skips the first request when a load started earlier by this fragment instance is still
        // pending.
        if (loadTask == null) {
            // Without a known location, coordinates of 0, 0 are sent.
            double latitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLatitude();
            double longitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLongitude();

            loadTask = new PoiLoadTask(app.getLanguage(), app.getStoredValue(activity), latitude, longitude, categoryId, page);
            loadTask.setListener(loadListener);
            loadTask.execute();
        }
        return view;
    }

    private void setupViews(View view) {
        // Resetting here makes every newly created view start again from page 1 with more pages
        // assumed.
        page = 1;
        hasMore = true;
        recyclerView = view.findViewById(R.id.rv_encuestas);
        loadingProgress = view.findViewById(R.id.rv_progressBar);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                (int) app.dpToPx(6, activity),
                (int) app.dpToPx(3, activity)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 5 rows on screen, the first visible at position 15 and 20 items in all, 5 +
                // 15 >= 20 triggers a request; with the first visible at 14 it does not.
                visibleCount = recyclerView.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Request the next page once the end of the list is reached
                if (loadTask == null && (visibleCount + firstVisibleItem) >= totalCount) {

                    if (hasMore) {
                        // This bar shows only for next-page loads; hideLoading hides it when the
                        // load ends.
                        loadingProgress.setVisibility(View.VISIBLE);

                        double latitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLatitude();
                        double longitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLongitude();

                        // Uses the current page, which onLoaded has already moved past the last
                        // page received.
                        loadTask = new PoiLoadTask(app.getLanguage(), app.getStoredValue(activity), latitude, longitude, categoryId, page);
                        loadTask.setListener(loadListener);
                        loadTask.execute();
                    }
                }
            }
        });

        emptyProgress = view.findViewById(R.id.progress_encuestas);
        refreshLayout = view.findViewById(R.id.swipe_container);
        // Swipes are handled by this fragment's onRefresh.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.mat_primary,
                android.R.color.white,
                R.color.mat_primary,
                android.R.color.white);
    }

    private void setupAdapter() {
        // Stored points are shown before any request returns; when none are stored, the empty
        // spinner stays until setPoints or appendPoints hides it.
        points = repository.getPoints(categoryId);
        adapter = new PoiAdapter(activity, points);
        if (points.size() == 0) {
            emptyProgress.setVisibility(View.VISIBLE);
        }

        recyclerView.setAdapter(adapter);
    }

    private void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
        // Also stops the swipe spinner, whether or not a swipe started this load.
        refreshLayout.setRefreshing(false);
    }

    private void setPoints(List<PointOfInterest> points) {
        adapter.setPoints(points);
        adapter.notifyDataSetChanged();
        emptyProgress.setVisibility(View.GONE);
    }

    private void appendPoints(List<PointOfInterest> points) {
        adapter.addPoints(points);
        adapter.notifyDataSetChanged();
        emptyProgress.setVisibility(View.GONE);
    }

    private PoiLoadTask.LoadListener loadListener = new PoiLoadTask.LoadListener() {
        @Override
        public void onLoaded(List<PointOfInterest> poisList, boolean has_more) {
            try {
                // The server's flag decides whether reaching the end of the list starts another
                // request.
                hasMore = has_more;

                // The first page replaces the stored points of this category
                if (page == 1) {
                    repository.deletePoints(categoryId);
                }

                // Saving comes after the delete so page 1 replaces the stored rows instead of
                // being erased by the delete; later pages are added to what is stored.
                repository.savePoints(poisList);

                if (page == 1) {
                    setPoints(poisList);
                } else {
                    appendPoints(poisList);
                }

                // Reports every stored point of the category, all pages saved so far, not just the
                // page just received.
                resultListener.onListLoaded(repository.getPoints(categoryId));
                // The page advances only after a successful load, so the next scroll asks for the
                // following page.
                page++;
                loadTask = null;
                hideLoading();
            } catch (Exception e) {

            }
        }

        @Override
        public void onError() {
            loadTask = null;
            // A false hasMore stops scroll-triggered loads until a swipe refresh sets it back to
            // true.
            hasMore = false;
            hideLoading();
        }
    };

    @Override
    public void onRefresh() {
        // If a load is already pending the swipe starts nothing, and its spinner stays until that
        // load calls hideLoading.
        if (loadTask == null) {
            // Restarting at page 1 makes onLoaded clear the stored points of the category before
            // saving the new ones.
            page = 1;
            hasMore = true;

            double latitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLatitude();
            double longitude = app.getLastLocation() == null ? 0 : app.getLastLocation().getLongitude();

            loadTask = new PoiLoadTask(app.getLanguage(), app.getStoredValue(activity), latitude, longitude, categoryId, page);
            loadTask.setListener(loadListener);
            loadTask.execute();
        }
    }
}
