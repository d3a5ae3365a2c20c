package surveys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.puntosinteressub.ListPuntosInteresSub;
import com.syvinix.civitasconstanti.R;

import model.Category;

import java.util.List;

/**
 * Adapter to display puntos de interes in a list.
 */
public class SurveyAdapter extends RecyclerView.Adapter<SurveyViewHolder> {

	private Context context;
	private List<Category> surveys;

	public SurveyAdapter(Context context, List<Category> incidencias) {
		this.context = context;
		this.surveys = incidencias;
	}

	@Override
	public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflate new item view
		View itemView = LayoutInflater.from(this.context).inflate(R.layout.puntos_interes_list_item, parent, false);

		// Return a new holder instance
		SurveyViewHolder viewHolder = new SurveyViewHolder(itemView, new SurveyAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// When the item is clicked we open the sub-list of the
				// clicked category
				Category survey = surveys.get(position);
				Intent detailIntent = new Intent(context, ListPuntosInteresSub.class);
				// The receiving activity reads these two keys.
				detailIntent.putExtra("idPuntoInteres", survey.getId());
				detailIntent.putExtra("namePuntoInteres", survey.getName());
				context.startActivity(detailIntent);
			}
		});
		return viewHolder;
	}

	public void setSurveys(List<Category> surveys) {
		this.surveys = surveys;
	}

	@Override
	public int getItemCount() {
		return surveys.size();
	}

	@Override
	public long getItemId(int position) {
		// getItemId returns the category id, but hasStableIds is never set here, so the
		// RecyclerView does not use it.
		return surveys.get(position).getId();
	}

	@Override
	public void onBindViewHolder(SurveyViewHolder holder, int position) {
		// Extract category data
		Category survey = surveys.get(position);
		// Set the view values
		holder.titleText.setText(survey.getName());
		holder.pointsText.setText(String.valueOf(survey.getPoiCount()));

		// An empty color string leaves the background as it was; a non-empty one must be a format
		// Color.parseColor accepts, or it throws.
		if(!survey.getColor().isEmpty()){
			// getDrawable may hand back a drawable sharing state with others, so the color filter
			// can show on other rows that use the same resource.
			Drawable background = this.context.getResources().getDrawable(R.drawable.rounded_background);
			background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(survey.getColor()), PorterDuff.Mode.SRC_IN));
			holder.iconText.setBackground(background);
		}

		if(!survey.getIcon().isEmpty()){
			// The icon name is looked up as a string resource in the named package; an unknown
			// name yields id 0 and leaves the icon empty.
			int icon = context.getResources().getIdentifier(survey.getIcon(), "string", "com.syvinix.civitasconstanti");
			holder.iconText.setText(icon != 0 ? context.getText(icon) : "");
		}

	}

	// Interface to send the click event from the view holder to the adapter
	public interface ItemClickListener {
		void onItemClick(int position);
	}

}
