/*
 * Holds the views of one event row without an image, whose image view only shows the event colour.
 * A tap on the row is passed to the adapter's listener with the current adapter position.
 */
package app.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitasconstanti.R;

public class TextEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView dayText;
    private EventsAdapter.ItemClickListener listener;
    TextView monthText;
    TextView timeText;
    TextView titleText;
    ImageView imageView;
    
    public TextEventViewHolder(View view, EventsAdapter.ItemClickListener itemClickListener) {
        super(view);
        this.listener = itemClickListener;
        this.dayText = view.findViewById(R.id.dia_calendari_noimage);
        this.monthText = view.findViewById(R.id.mes_calendari_noimage);
        this.timeText = view.findViewById(R.id.hora_calendari_noimage);
        this.titleText = view.findViewById(R.id.txt_titol_calendari_noimage);
        this.imageView = view.findViewById(R.id.fons_calendari_noimage);
        // Because the holder registers itself, a tap reads the position at tap time, which stays
        // correct after rows move.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap while layout is updating (NO_POSITION) is ignored, the same as ImageEventViewHolder.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        this.listener.onItemClick(getAdapterPosition());
    }
}
