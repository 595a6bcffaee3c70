/*
 * Bottom menu that picks which colour property to adjust and opens a FragmentBottomColorAdjust for
 * it through the activity's updateFragments. Each button passes an icon drawable id, and that id
 * is what selects hue, saturation or lightness in the adjust panel, so the ids here must match the
 * ones it compares against. Cancel only goes back.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentBottomColorOptions extends Fragment {

    public FragmentBottomColorOptions() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_menu_color_options,container,false);
        final EditionActivity activity = (EditionActivity)getActivity();

        // With no activity, the panel is returned with its buttons unwired.
        if(activity != null) {
            activity.supportInvalidateOptionsMenu();

            mainView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });

            mainView.findViewById(R.id.buttonColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invert-colours icon selects the hue branch in the adjust panel.
                    activity.updateFragments(FragmentBottomColorAdjust.newInstance(R.drawable.ic_invert_colors_white_24dp), true);
                }
            });

            mainView.findViewById(R.id.buttonSaturation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contrast icon maps to the saturation field.
                    activity.updateFragments(FragmentBottomColorAdjust.newInstance(R.drawable.ic_contrast_circle_white_24dp), true);
                }
            });

            mainView.findViewById(R.id.buttonBrightness).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The brightness icon maps to the lightness field.
                    activity.updateFragments(FragmentBottomColorAdjust.newInstance(R.drawable.ic_brightness_6_white_24dp), true);
                }
            });
        }

        return  mainView;
    }
}
