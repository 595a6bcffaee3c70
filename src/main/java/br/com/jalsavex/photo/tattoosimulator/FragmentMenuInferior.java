/*
 * Main editing menu that gives each entry in the menuFiltersContent container a click handler
 * chosen by its view tag. Tag GALLERY opens a tattoo from the gallery, tag TEXT starts a text
 * tattoo, and any other entry, tagged or not, opens the tattoo options. Each handler calls a
 * method on EditionActivity and passes the clicked view along.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class FragmentMenuInferior extends Fragment {

    public FragmentMenuInferior() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewMain = inflater.inflate(R.layout.fragment_menu_options, container,false);
        // The activity is read once, when the view is built, and every handler below uses it.
        final EditionActivity ac = (EditionActivity) getActivity();

        ViewGroup llyMain = (ViewGroup) viewMain.findViewById(R.id.menuFiltersContent);

        // Every child of the container is cast to TextView, so the layout must hold only TextViews
        // there or this loop throws ClassCastException.
        for (int i = 0; i < llyMain.getChildCount(); i++) {
            TextView txtMenu = (TextView) llyMain.getChildAt(i);
            if (txtMenu.getTag()!=null && txtMenu.getTag().toString().equals("GALLERY")) {
                txtMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ac.evtTattooFromGallery(v);
                    }
                });
            } else if(txtMenu.getTag()!=null && txtMenu.getTag().toString().equals("TEXT")){
                txtMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ac.evtTextCartoon(v);
                    }
                });
            }
            else {
                // This fallback also catches untagged entries, so new menu items get this handler
                // unless they carry one of the two tags.
                txtMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ac.evtShowTattooOptions(view);
                    }
                });
            }
        }
        return viewMain;
    }
}
