package app.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitasconstanti.R;

/**
 * Simple RecyclerView.ViewHolder that contains the view to be inflated as a item for the
 * drawer list, this element implements a OnClickListener so it can return the position of the
 * element that was clicked inside the recycler view.
 *
 */

public class DrawerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  ImageView iconView;
  TextView titleView;
  private DrawerAdapter.OnItemClickListener listener;

  /**
   * Basic constructor for this viewHolder, this will bind the TextView and ImageView
   *
   * @param itemView the main view for the item
   * @param listener the click listener so we can return the position of the item
   */
  public DrawerItemHolder(View itemView, DrawerAdapter.OnItemClickListener listener) {
    super(itemView);
    this.listener = listener;
    iconView  = itemView.findViewById(R.id.nav_icono);
    titleView = itemView.findViewById(R.id.nav_texto);
    // Registering on the whole item view makes a tap anywhere on the row count, not only on the
    // icon or title.
    itemView.setOnClickListener(this);
  }

  /**
   * When the view is clicked this method will be triggered and pass the position of the item
   *
   * @param v the clicked view
   */
  @Override public void onClick(View v) {
    // The position is read at click time rather than stored at bind time, so it still matches the
    // row after the list shifts; it can be RecyclerView.NO_POSITION (-1) while the holder is being
    // rebound.
    listener.onItemClick(getAdapterPosition());

  }
}
