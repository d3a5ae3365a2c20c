/*
 * Holds the views of one image event row and forwards a tap on the whole row to the adapter's
 * listener with the row's current adapter position. EventsAdapter drives the progress bar and
 * image view while the image loads.
 */
package app.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitasconstanti.R;

public class ImageEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private EventsAdapter.ItemClickListener listener;
    TextView dayText;
    TextView monthText;
    ProgressBar progressBar;
    TextView timeText;
    TextView titleText;
    ImageView imageView;

    public ImageEventViewHolder(View view, EventsAdapter.ItemClickListener itemClickListener) {
        super(view);
        this.listener = itemClickListener;
        this.dayText = view.findViewById(R.id.dia_calendari);
        this.monthText = view.findViewById(R.id.mes_calendari);
        this.timeText = view.findViewById(R.id.hora_calendari);
        this.titleText = view.findViewById(R.id.txt_titol_calendari);
        this.imageView = view.findViewById(R.id.fons_calendari);
        this.progressBar = view.findViewById(R.id.progress_img);
        // The holder itself is the click listener, so each tap reads the position at tap time
        // rather than a value fixed at bind time.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition is NO_POSITION (-1) while layout is updating; such a tap is ignored.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        this.listener.onItemClick(getAdapterPosition());
    }
}
