/*
 * Shows notifications fetched from the web service. onCreateView sets up a RecyclerView with an
 * inline adapter over the notifications field, then starts LoadTask with the app language and
 * App's stored value. LoadTask fetches in the background, then on the UI thread hides the progress
 * bar. It then either swaps in the new list and refreshes the adapter, or reports NO_INTERNET
 * through MainActivity. The adapter reads the field on every bind, so replacing the reference and
 * calling notifyDataSetChanged is enough to redraw.
 */
package notifications;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.util.ArrayList;
import java.util.List;

import app.util.ListDividerDecoration;
import app.ws.response.ApiClient;
import app.ws.response.NotificationsResponse;
import model.Item;

/** Los avisos del ayuntamiento, pedidos al servicio web: título y texto de cada uno. */
public class NotificationsFragment extends Fragment {

    /**
     * Starts empty, so the list shows no rows until LoadTask finishes.
     */
    private List<Item> notifications = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View progressBar;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        progressBar = view.findViewById(R.id.progress_list);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_item, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(notifications.get(position).getName());
                ((TextView) holder.itemView.findViewById(R.id.item_text)).setText(notifications.get(position).getDescription());
            }

            @Override
            public int getItemCount() {
                return notifications.size();
            }
        };
        recyclerView.setAdapter(adapter);
        App app = (App) getActivity().getApplication();
        // A new request starts each time the view is created. The arguments arrive in
        // doInBackground as params[0] (language) and params[1] (stored value).
        new LoadTask().execute(app.getLanguage(), app.getStoredValue(getActivity()));
        return view;
    }

    private class LoadTask extends AsyncTask<String, Void, NotificationsResponse> {
        @Override
        protected NotificationsResponse doInBackground(String... params) {
            return ApiClient.fetchNotifications(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(NotificationsResponse response) {
            // The fragment may be detached while the request runs. Without this check getActivity
            // could be null and the cast or showError would fail.
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            // Both a missing response and an error response are reported as NO_INTERNET. The
            // progress bar is already hidden in either case.
            if (response == null || response.isError()) {
                ((MainActivity) getActivity()).showError(MainActivity.ErrorType.NO_INTERNET);
            } else {
                notifications = response.getNotifications();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
