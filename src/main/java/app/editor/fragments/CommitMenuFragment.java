/*
 * Shows the commit bar, whose two buttons pass their clicks straight to the hosting
 * EditionActivity, one to roll back and one to commit the current edit.
 */
package app.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;

public class CommitMenuFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.commitMenu, container, false);
        // The cast requires the host to be an EditionActivity; any other host throws
        // ClassCastException here.
        final EditionActivity activity = (EditionActivity) getActivity();
        // When the fragment has no activity the layout is still returned, only without click
        // handlers.
        if (activity != null) {
            root.findViewById(ViewIds.rollbackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        activity.evtRollbackAction(view);
                    }
                }
            });
            root.findViewById(ViewIds.commitButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        activity.evtCommitAction(view);
                    }
                }
            });
        }

        return root;
    }
}
