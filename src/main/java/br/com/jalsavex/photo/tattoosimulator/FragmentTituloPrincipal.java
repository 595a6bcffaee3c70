/*
 * Main title bar that wires Exit to the activity's rollback handler and Save to its save-and-share
 * handler. It also shows a Remove Ads button that starts the purchase, unless Persistence reports
 * the ad removal as already bought, in which case the button is hidden. Without an activity, the
 * layout is returned with no listeners set.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.util.Persistence;

public class FragmentTituloPrincipal extends Fragment {

    public FragmentTituloPrincipal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_titulo_principal, container, false);

        final EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null) {

            rootView.findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ac.evtRollbackAction(view);
                }
            });

            rootView.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ac.evtSaveAndShare(view);
                }
            });


            View btnRemoveAds = rootView.findViewById(R.id.btnRemoveAds);
            // This is checked only when the view is created, so after a purchase the button stays
            // visible until the fragment is inflated again.
            if (Persistence.isAdPurchase(ac) == false) {
                rootView.findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ac.buyAdRemoval();
                    }
                });
            }else{
                btnRemoveAds.setVisibility(View.GONE);
            }


        }

        return rootView;
    }

}
