/*
 * Shows the dialog_notif layout as a dialog whose OK button dismisses it. newInstance passes no
 * arguments, so the fragment carries no state.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.syvinix.civitasconstanti.R;

/**
 * Tells the user that the incident has been resolved; its OK button closes it.
 */
public class NotifDialogFragment extends DialogFragment {

    public static NotifDialogFragment newInstance() {
        return new NotifDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_notif, container, false);
        // dismiss() closes the dialog and removes this fragment.
        view.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
