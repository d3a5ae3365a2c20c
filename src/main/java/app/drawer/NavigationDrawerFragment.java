/*
 * Builds the navigation drawer: onCreateView inflates the layout, narrows the drawer container to
 * a share of the screen width, and binds a DrawerAdapter over the drawer items to a RecyclerView.
 * newInstance puts the items and menu listener into static fields, and onCreateView later reads
 * them to build the adapter. selectByTitle uses that adapter, so it works only after onCreateView
 * has run.
 */
package app.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ListDividerDecoration;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.util.List;

/**
 * This fragment is the implementation for the navigationDrawer, that uses
 * a RecyclerView to list the drawer items.
 *
 */

public class NavigationDrawerFragment extends Fragment {

  /**
   * Static, so every instance shares these, and each newInstance call replaces them for all
   * instances.
   */
  private static List<DrawerItem> items;
  private static MainActivity.MenuListener listener;

  private DrawerAdapter adapter;

  private RecyclerView recyclerView;
  private LinearLayout drawerContainer;
  private App app;

  public NavigationDrawerFragment() {
    super();
  }

  public static NavigationDrawerFragment newInstance(List<DrawerItem> items, MainActivity.MenuListener listener) {
    NavigationDrawerFragment instance = new NavigationDrawerFragment();
    instance.setItems(items);
    instance.setListener(listener);
    return instance;
  }

  private void setItems(List<DrawerItem> items) {
    NavigationDrawerFragment.items = items;
  }

  private void setListener(MainActivity.MenuListener listener) {
    NavigationDrawerFragment.listener = listener;
  }

  /**
   * The title match ignores case and the first match wins. The item id is used as the adapter
   * position, so ids must match list positions. If no title matches, the selection stays as it
   * was.
   */
  public void selectByTitle(String title){
    for(DrawerItem item: items){
      if(item.getTitle().equalsIgnoreCase(title)){
        adapter.setSelectedPosition(item.getId());
        break;
      }
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View fragmentView = inflater.inflate(R.layout.navigation_drawer, container, false);
    app = (App) getActivity().getApplication();

    drawerContainer = fragmentView.findViewById(R.id.navigation_drawer);
    // The drawer takes 80% of the screen width
    double xSize = app.getScreenWidth() * 0.8;
    // The cast truncates, so a 1081-pixel screen gives 864.8, stored as 864.
    drawerContainer.getLayoutParams().width = (int) xSize;

    recyclerView = fragmentView.findViewById(R.id.recycler_drawer);
    adapter = new DrawerAdapter(getActivity(), items, listener);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
    recyclerView.setAdapter(adapter);

    return fragmentView;
  }

}
