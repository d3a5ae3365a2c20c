/*
 * Shows a list of events in a RecyclerView using two row layouts: one with a loaded image, and one
 * with a colour block for events whose image URL is empty. getItemViewType picks the layout and
 * onCreateViewHolder inflates it with a click listener. onBindViewHolder casts the holder to the
 * matching type and fills in the day, month, time and title. A tap opens the event detail screen
 * with the event id. setEvents replaces the list, after which the caller must notify the adapter.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.calendario.EventoDetalle;
import com.syvinix.civitasconstanti.R;

import app.display.ImageLoader;
import assist.FailReason;
import listener.ImageLoadingListener;

import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * The list is shared with the caller, not copied; CalendarFragment replaces it for each
     * selected day.
     */
    private List<CalendarEvent> events;
    private Context context;

    public EventsAdapter(Context context, List<CalendarEvent> list) {
        this.context = context;
        this.events = list;
    }

    /**
     * position comes from the holder's click handler, and the event id travels under the "ID"
     * extra.
     */
    private void openEventDetail(int position) {
        Intent intent = new Intent(this.context, EventoDetalle.class);
        intent.putExtra("ID", this.events.get(position).getId());
        this.context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public long getItemId(int position) {
        return this.events.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the no-image layout and 1 the image layout. onCreateViewHolder and onBindViewHolder
        // both rely on this split.
        if (this.events.get(position).getImageUrl().isEmpty()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CalendarEvent calendarEvent = this.events.get(position);
        if (calendarEvent.getImageUrl().isEmpty()) {
            TextEventViewHolder textEventViewHolder = (TextEventViewHolder) holder;
            // Only the first row shows the day and month, since every row in a per-day list shares
            // them. Setting VISIBLE again is needed because a recycled holder keeps an earlier
            // INVISIBLE state.
            if (position != 0) {
                textEventViewHolder.dayText.setVisibility(View.INVISIBLE);
                textEventViewHolder.monthText.setVisibility(View.INVISIBLE);
            } else {
                textEventViewHolder.dayText.setVisibility(View.VISIBLE);
                textEventViewHolder.monthText.setVisibility(View.VISIBLE);
            }
            // Appending "" turns the int day into text; the plain int would be taken by setText as
            // a string resource id.
            textEventViewHolder.dayText.setText(calendarEvent.getDay()+"");
            textEventViewHolder.monthText.setText(calendarEvent.getMonthName());
            textEventViewHolder.timeText.setText(calendarEvent.getTimeLabel());
            textEventViewHolder.titleText.setText(calendarEvent.getTitle());
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for an unknown format.
            textEventViewHolder.imageView.setBackgroundColor(Color.parseColor(calendarEvent.getColor()));
            return;
        }
        final ImageEventViewHolder imageEventViewHolder = (ImageEventViewHolder) holder;
        if (position != 0) {
            imageEventViewHolder.dayText.setVisibility(View.INVISIBLE);
            imageEventViewHolder.monthText.setVisibility(View.INVISIBLE);
        } else {
            imageEventViewHolder.dayText.setVisibility(View.VISIBLE);
            imageEventViewHolder.monthText.setVisibility(View.VISIBLE);
        }
        imageEventViewHolder.dayText.setText(calendarEvent.getDay()+"");
        imageEventViewHolder.monthText.setText(calendarEvent.getMonthName());
        imageEventViewHolder.timeText.setText(calendarEvent.getTimeLabel());
        imageEventViewHolder.titleText.setText(calendarEvent.getTitle());
        // When loading starts, the spinner is shown and the old bitmap cleared, so a recycled row
        // does not briefly show a previous image. The spinner is hidden when loading completes.
        ImageLoader.getInstance().displayImage(calendarEvent.getImageUrl(), imageEventViewHolder.imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                imageEventViewHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imageEventViewHolder.progressBar.setVisibility(View.VISIBLE);
                imageEventViewHolder.imageView.setImageBitmap(null);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemClickListener clickListener;
        // Any non-zero type gets the image layout; type 0 falls through to the no-image layout.
        if (viewType != 0) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_calendario_item, parent, false);
            clickListener = new EventsAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    EventsAdapter.this.openEventDetail(position);
                }
            };
            return new ImageEventViewHolder(itemView, clickListener);
        }
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_calendario_item_no_image, parent, false);
        clickListener = new EventsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EventsAdapter.this.openEventDetail(position);
            }
        };
        return new TextEventViewHolder(itemView, clickListener);
    }

    public void setEvents(List<CalendarEvent> list) {
        this.events = list;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
