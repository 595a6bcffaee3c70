/*
 * Title bar for an edit in progress, whose Cancel and Commit buttons forward their clicks to the
 * hosting EditionActivity's rollback and commit handlers. When the fragment has no activity at
 * inflation time, the layout is returned with no listeners set.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentTituloApplyCancel extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_titulo_apply_cancel, container, false);

        // The cast assumes the host is an EditionActivity. The reference is captured once, so the
        // buttons keep calling that activity instance.
        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null) {

            rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ac != null){
                        ac.evtRollbackAction(view);
                    }
                }
            });


            rootView.findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ac != null){
                        ac.evtCommitAction(view);
                    }
                }
            });

        }

        return rootView;
    }
}
