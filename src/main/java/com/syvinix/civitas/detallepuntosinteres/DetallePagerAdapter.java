package com.syvinix.civitas.detallepuntosinteres;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syvinix.civitasconstanti.R;

import app.display.ImageLoader;
import model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

/** Una pagina por pestana, en su orden: info, correo y telefono (si los hay) y mapa **/
public class DetallePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages = new ArrayList<>();

    public DetallePagerAdapter(FragmentManager fm, PointOfInterest puntoInteres, boolean hasEmail, boolean hasPhone) {
        super(fm);
        InfoFragment info = new InfoFragment();
        // En los argumentos, el punto sigue ahi cuando el sistema recrea la pagina
        Bundle args = new Bundle();
        args.putSerializable("puntoInteres", puntoInteres);
        info.setArguments(args);
        pages.add(info);
        // Las pestanas de correo y telefono lanzan un intent y no muestran su pagina
        if (hasEmail) pages.add(new Fragment());
        if (hasPhone) pages.add(new Fragment());
        pages.add(DetalleMapFragment.newInstance(puntoInteres));
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /** Descripcion, direccion, horario, precios, enlaces y fotos del punto de interes **/
    public static class InfoFragment extends Fragment {
        private PointOfInterest puntoInteres;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.detalle_puntos_interes_info, container, false);
            puntoInteres = (PointOfInterest) getArguments().getSerializable("puntoInteres");
            ((TextView) view.findViewById(R.id.pi_description)).setText(puntoInteres.getDescription());
            ((TextView) view.findViewById(R.id.pi_address)).setText(getString(R.string.pi_address, puntoInteres.getAddress()));
            ((TextView) view.findViewById(R.id.pi_schedule)).setText(getString(R.string.pi_schedule, puntoInteres.getSchedule()));
            ((TextView) view.findViewById(R.id.pi_prices)).setText(getString(R.string.pi_prices, puntoInteres.getPrices()));

            LinearLayout links = view.findViewById(R.id.pi_links);
            String[][] urls = {{"Web", puntoInteres.getWeb()}, {"Facebook", puntoInteres.getFacebook()}, {"Twitter", puntoInteres.getTwitter()},
                    {"Instagram", puntoInteres.getInstagram()}, {"TripAdvisor", puntoInteres.getTripadvisor()}, {"Booking", puntoInteres.getBooking()}};
            for (final String[] url : urls) {
                if (url[1].isEmpty()) continue;
                TextView link = (TextView) inflater.inflate(R.layout.detalle_puntos_interes_link, links, false);
                link.setText(url[0]);
                link.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url[1]))));
                links.addView(link);
            }

            LinearLayout photos = view.findViewById(R.id.pi_photos);
            for (final String photo : puntoInteres.getPhotos()) {
                ImageView image = (ImageView) inflater.inflate(R.layout.detalle_puntos_interes_photo, photos, false);
                ImageLoader.getInstance().displayImage(photo, image);
                // La galeria se abre en la foto pulsada
                image.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ImageGallery.class);
                    intent.putExtra("mainImageVP", puntoInteres.getMainImage());
                    intent.putExtra("dataImagesVP", puntoInteres.getPhotos().toArray(new String[0]));
                    intent.putExtra("actualImageVP", photo);
                    startActivity(intent);
                });
                photos.addView(image);
            }
            return view;
        }
    }
}
