package surveys;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitasconstanti.R;

/**
 * ViewHolder with view contents. It holds the view variables that give values
 * to the view, through onBindViewHolder.
 */
public class SurveyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public TextView titleText;
	public TextView iconText;
	public TextView pointsText;

	private SurveyAdapter.ItemClickListener clickListener;

	public SurveyViewHolder(View itemView, SurveyAdapter.ItemClickListener listener) {
		super(itemView);

		this.clickListener = listener;

		this.iconText = itemView.findViewById(R.id.pi_fa);
		this.titleText = itemView.findViewById(R.id.pi_title);
		this.pointsText = itemView.findViewById(R.id.pi_puntos);

		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// getAdapterPosition is NO_POSITION (-1) while a layout is pending; such a tap is ignored, as
		// the adapter's surveys.get would throw.
		if (getAdapterPosition() == RecyclerView.NO_POSITION) {
			return;
		}
		this.clickListener.onItemClick(getAdapterPosition());
	}

}
