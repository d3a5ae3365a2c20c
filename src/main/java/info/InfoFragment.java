/*
 * Inflates the info layout and wires two buttons that each open the in-app WebView activity. A
 * click sends an EXTRAS string list holding a type code followed by a localized name.
 */
package info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syvinix.civitas.utils.WebView;
import com.syvinix.civitasconstanti.R;

import java.util.ArrayList;
import java.util.Arrays;

/** Información del municipio, con botones que abren su hashtag (tipo "1") y su cuenta (tipo "2"). */
public class InfoFragment extends Fragment {

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    /**
     * The name is resolved with getString when the button is clicked, not when it is bound. The
     * list is always built in the same order: type first, then name.
     */
    private void bind(View view, int buttonId, final String type, final int nameRes) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebView.class);
                intent.putStringArrayListExtra("EXTRAS", new ArrayList<>(Arrays.asList(type, getString(nameRes))));
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        bind(view, R.id.btn_hashtag, "1", R.string.info_hashtag);
        bind(view, R.id.btn_account, "2", R.string.info_account);
        return view;
    }
}
