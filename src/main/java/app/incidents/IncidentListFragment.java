/*
 * Lists the signed-in user's saved incidents from the app repository in a RecyclerView. Tapping a
 * row opens one of two detail screens, depending on its type. The floating button offers a choice
 * between a new incident and a bulky-item pickup. The list is re-read on every resume and once on
 * view creation, and each reload replaces the list field and notifies the adapter. When no user id
 * is stored, the login screen is started on top while the view is still returned.
 */
package app.incidents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinix.civitas.detalleIncidencia.DetalleIncidencia;
import com.syvinix.civitas.detalleIncidencia.DetalleIncidenciaVoluminoso;
import com.syvinix.civitas.loginUsuario.LoginUsuario;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidencia;
import com.syvinix.civitas.nuevaIncidencia.NuevaIncidenciaVoluminos;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import java.util.List;

import app.util.ListDividerDecoration;
import app.util.PreferencesManager;
import model.ServiceRequest;

/**
 * Las incidencias guardadas del usuario, la más nueva primero. Sin sesión abre el login; el botón
 * flotante abre una incidencia nueva o una recogida de voluminosos (resultado 769).
 */
public class IncidentListFragment extends Fragment {

    /**
     * The list is null until the first reload, so reload must run before the adapter is asked for
     * its count.
     */
    private List<ServiceRequest> incidencias;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static IncidentListFragment newInstance() {
        return new IncidentListFragment();
    }

    /**
     * This needs both an attached activity and an adapter that already exists, because
     * onCreateView creates the adapter before its own reload.
     */
    public void reload() {
        incidencias = ((App) getActivity().getApplication()).getRepository().getIncidencias();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up incidents saved while another screen was in front.
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incidents, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        // The adapter reads the incidencias field on every call, so reassigning that field in
        // reload is enough to change what it shows.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_list_item, parent, false)) {};
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap can arrive after the row was removed or before layout finishes,
                        // when there is no position, so it is ignored.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ServiceRequest incidencia = incidencias.get(holder.getAdapterPosition());
                        // Only the type "voluminoso" opens the bulky-item detail screen; any other
                        // type, including null, opens the regular detail screen.
                        Intent intent = new Intent(getActivity(), "voluminoso".equals(incidencia.getType()) ? DetalleIncidenciaVoluminoso.class : DetalleIncidencia.class);
                        startActivity(intent.putExtra("idIncidencia", incidencia.getId()));
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ServiceRequest incidencia = incidencias.get(position);
                ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(incidencia.getKey());
                ((TextView) holder.itemView.findViewById(R.id.item_text)).setText(incidencia.getDescription());
                TextView state = holder.itemView.findViewById(R.id.item_state);
                state.setText(App.getStatusStringRes(incidencia.getState()));
                // The state label is made visible explicitly on every bind.
                state.setVisibility(View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return incidencias.size();
            }
        };
        recyclerView.setAdapter(adapter);
        // This first load runs after setAdapter, so notifyDataSetChanged reaches the adapter that
        // is attached.
        reload();

        view.findViewById(R.id.fab_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 is a new incident and item 1 is a bulky-item pickup, matching the which
                // check below.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{getString(R.string.txt_nueva_incidencia), getString(R.string.voluminos_title)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Con el activity como origen, el resultado 769 llega a MainActivity.onActivityResult
                                getActivity().startActivityForResult(new Intent(getActivity(), which == 0 ? NuevaIncidencia.class : NuevaIncidenciaVoluminos.class), 769);
                            }
                        }).show();
            }
        });

        PreferencesManager session = PreferencesManager.getInstance();
        // init must run before any getter, because the preferences object is only set there.
        session.init(getActivity());
        // With no stored user id, the login screen opens on top, but the list view is still built
        // and returned.
        if (session.getUserId() == null) {
            startActivity(new Intent(getActivity(), LoginUsuario.class));
        }
        return view;
    }
}
