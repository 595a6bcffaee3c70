/*
 * Shows the rollback menu, whose two buttons forward to the hosting EditionActivity: one calls
 * evtRollbackAction, the other calls requestStorageAndShowPicker.
 */
package app.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;

public class RollbackMenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.rollbackMenu, container, false);
        final EditionActivity activity = (EditionActivity) getActivity();
        // Without an attached activity the buttons get no listeners; the listeners below use the
        // captured activity and do not check it again.
        if (activity != null) {
            root.findViewById(ViewIds.rollbackMenuButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.evtRollbackAction(view);
                }
            });
            root.findViewById(ViewIds.galleryButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.requestStorageAndShowPicker();
                }
            });
        }

        return root;
    }
}
