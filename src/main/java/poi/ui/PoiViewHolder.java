/*
 * Holds the views of one point row, looked up once by id, and forwards taps on the row to the
 * adapter's click callback as the row's current adapter position.
 */
package poi.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitasconstanti.R;

public class PoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private PoiAdapter.OnItemClickListener listener;
    public TextView addressView;
    public TextView titleView;
    public TextView distanceView;
    public ImageView imageView;
    public TextView noImageView;
    public LinearLayout locationLayout;

    public PoiViewHolder(View itemView, PoiAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        addressView = itemView.findViewById(R.id.pis_address);
        titleView = itemView.findViewById(R.id.pis_title);
        distanceView = itemView.findViewById(R.id.pis_distance);
        imageView = itemView.findViewById(R.id.pis_image);
        noImageView = itemView.findViewById(R.id.pis_no_image);
        locationLayout = itemView.findViewById(R.id.pis_location_layout);

        // The whole row is the tap target, not any single child view.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION means the holder has no valid item right now, such as while it is being
        // removed, so the tap is ignored instead of passing an invalid index.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(getAdapterPosition());
    }
}
