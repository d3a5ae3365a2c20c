package app.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.MainActivity;
import com.syvinix.civitasconstanti.R;

import java.util.List;

/**
 * This class is the adapter for the drawer list that contains
 * the different {@link app.drawer.DrawerItem} elements, and will inflate the custom
 * DrawerItemHolder item layout.
 *
 */

public class DrawerAdapter extends RecyclerView.Adapter<DrawerItemHolder> {

  private Context context;
  private List<DrawerItem> items;
  private MainActivity.MenuListener listener;
  /**
   * Row 0 starts highlighted before any selection is made.
   */
  private int selectedPosition = 0;

  public DrawerAdapter(Context context, List<DrawerItem> items,MainActivity.MenuListener listener) {
    super();
    this.context = context;
    this.items = items;
    this.listener = listener;
  }

  /**
   * Bind the data that is going to be shown in the App Drawer. The position
   * of the item is calculated to decide what color the icon is going to have.
   *
   * @param holder the view that will contain this element.
   * @param position the position of the view
   */
  @Override
  public void onBindViewHolder(DrawerItemHolder holder, int position) {
    DrawerItem item = items.get(position);
    holder.titleView.setText(item.getTitle());
    // Rows without an icon hide it with GONE, so the title takes up its space; the VISIBLE branch
    // must reset this because holders are reused.
    if(!item.hasIcon()){
      holder.iconView.setVisibility(View.GONE);
    } else {
      holder.iconView.setVisibility(View.VISIBLE);
      holder.iconView.setImageResource(item.getIconRes());
      // The selected row gets a white icon on the primary background; other rows get a
      // primary-coloured icon on no background.
      if(selectedPosition == position){
        holder.iconView.setColorFilter(Color.WHITE);
      }else{
        holder.iconView.setColorFilter(context.getResources().getColor(R.color.mat_primary));
      }
    }
    if(selectedPosition == position){
      holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.mat_primary));
      holder.titleView.setTextColor(Color.WHITE);
    }else{
      // Transparent clears a highlight left by a previously bound row.
      holder.itemView.setBackgroundColor(Color.TRANSPARENT);
      holder.titleView.setTextColor(context.getResources().getColor(R.color.mat_secondary_text));
    }

  }

  /**
   * Inflates the view for every element in the list, and also set the click listener
   *
   * @param parent the container
   * @param viewType the type of the view
   * @return the Item holder that is bound to this view.
   */
  @Override
  public DrawerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);

    return new DrawerItemHolder(itemView, new DrawerAdapter.OnItemClickListener() {

      @Override public void onItemClick(int position) {
        // The position comes from the holder's click, so a NO_POSITION (-1) click during a rebind
        // would make items.get throw.
        listener.onSectionSelected(items.get(position).getAction());
      }
    });
  }

  /**
   * @return the number of items in the adapter, if it is null then it's return a 0.
   */
  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * Get the id for the item given a position.
   *
   * @param position the position of the item in the list.
   * @return the id of the item.
   */
  @Override public long getItemId(int position) {
    // Stable ids are never enabled here, so RecyclerView does not use this value to track rows.
    return items.get(position).getId();
  }

  public void setSelectedPosition(int position) {
    // Both the old and the new row are refreshed so the old highlight clears; if the position has
    // not changed, the same row is simply refreshed twice.
    notifyItemChanged(selectedPosition);
    selectedPosition = position;
    notifyItemChanged(position);
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

}
