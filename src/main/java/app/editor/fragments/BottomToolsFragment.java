/*
 * Fragment that inflates the color menu and wires its buttons to the host EditionActivity. Cancel
 * goes back, while hue, saturation and lightness each replace the current fragment with a
 * ColorAdjustFragment for that adjustment, labeled with the tapped button's text.
 */
package app.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;

public class BottomToolsFragment extends Fragment{

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.colorMenu, container, false);

    final EditionActivity activity = (EditionActivity)getActivity();

    // With no attached activity the layout is returned without any click listeners.
    if (activity != null) {
      activity.supportInvalidateOptionsMenu();

      view.findViewById(IdRes.btnCancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onBackPressed();
        }
      });

      view.findViewById(IdRes.btnHue).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The tapped view itself is passed on; newInstance casts it to TextView to read the menu
          // label, so these buttons must be TextViews.
          activity.replaceFragment(ColorAdjustFragment.newInstance(AdjustType.hue, v),true);
        }
      });

      view.findViewById(IdRes.btnSaturation).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.replaceFragment(ColorAdjustFragment.newInstance(AdjustType.saturation, v),true);
        }
      });

      view.findViewById(IdRes.btnLightness).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.replaceFragment(ColorAdjustFragment.newInstance(AdjustType.lightness, v),true);
        }
      });
    }

    return view;
  }
}
