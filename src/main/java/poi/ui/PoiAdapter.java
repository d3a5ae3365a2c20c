/*
 * Binds points of interest to list rows and opens a detail screen for the tapped row. Each row is
 * built with a click callback that reads the point at the tapped position and passes its id as the
 * "idPuntoInteresSub" extra. Binding fills name and address, chooses between the server distance
 * and one computed from the last location, and either loads the main image or shows a placeholder
 * coloured and labelled from the point's category, looked up through the repository taken from the
 * application object. The list is held by reference, so setPoints and addPoints change what is
 * shown only after the caller notifies the adapter.
 */
package poi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.detallepuntosinteres.DetallePuntosInteres;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.Category;
import model.PointOfInterest;

import app.display.ImageLoader;

import java.util.List;

import data.IncidenciaLoader;

public class PoiAdapter extends RecyclerView.Adapter<PoiViewHolder> {
    private Context context;
    private App app;
    private IncidenciaLoader repository;
    private List<PointOfInterest> points;

    public PoiAdapter(Context context, List<PointOfInterest> points) {
        this.context = context;
        this.points = points;

        // The context's application context must be App, or this cast throws.
        app = (App)context.getApplicationContext();
        repository = app.getRepository();
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.puntos_interes_sub_list_item, parent, false);

        PoiViewHolder vh = new PoiViewHolder(view,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The position comes from the holder at tap time, so it indexes the list
                        // as it is now, not as it was when the row was created.
                        PointOfInterest point = points.get(position);

                        Intent intent = new Intent(context, DetallePuntosInteres.class);
                        intent.putExtra("idPuntoInteresSub", point.getId());
                        context.startActivity(intent);
                    }
                }
        );

        return vh;
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, int position) {
        PointOfInterest point = points.get(position);

        holder.titleView.setText(point.getName());
        holder.addressView.setText(point.getAddress());

        // Without a distance from the server, compute it from the last known location
        if (point.getDistance().isEmpty()) {
            // With neither a server distance nor a known location, the whole distance row is
            // hidden rather than left blank.
            if (app.getLastLocation() == null) {
                holder.locationLayout.setVisibility(View.GONE);
            } else {
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.distanceView.setText(point.getDistanceText(app.getLastLocation()));
            }
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.distanceView.setText(point.getDistance());
        }

        // Both image views get an explicit visibility on every branch because holders are reused
        // and would otherwise keep the previous row's state.
        if (point.getMainImage().isEmpty()) {
            holder.imageView.setVisibility(View.GONE);
            holder.noImageView.setVisibility(View.VISIBLE);

            Category category = repository.getCategory(point.getCategoryId());
            if (!category.getColor().isEmpty()) {
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB";
                // any other string makes it throw.
                holder.noImageView.setBackgroundColor(Color.parseColor(category.getColor()));
            }

            if (!category.getIcon().isEmpty()) {
                // The category icon is the name of a string resource, resolved to its id in that
                // package at every bind.
                holder.noImageView.setText(context.getResources().getIdentifier(category.getIcon(), "string", "com.syvinix.civitasconstanti"));
            }
        } else {
            ImageLoader.getInstance().displayImage(point.getMainImage(), holder.imageView);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.noImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return points.get(position).getId();
    }

    public void setPoints(List<PointOfInterest> pois) {
        // Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
        this.points = pois;
    }

    public void addPoints(List<PointOfInterest> pois) {
        // Appends to the current list object in place, so anyone else holding that list sees the
        // new points too.
        this.points.addAll(pois);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
