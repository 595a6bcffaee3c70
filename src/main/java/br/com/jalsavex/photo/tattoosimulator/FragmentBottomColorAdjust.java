/*
 * Bottom panel with one seek bar that edits a single colour property of the selected tattoo: hue,
 * lightness or saturation. The property is chosen by the icon drawable id passed to newInstance,
 * which is shown as the panel's icon and compared against three known ids in onCreateView.
 * Dragging writes the value straight into the selected item's TattooState, marks it changed and
 * redraws the activity on every step. Touching down switches the temporary layer to the SELECT
 * action, and releasing sets it back to NONE and calls aplicarTattoo once. The commit button only
 * goes back through the activity.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.cartoon.CartoonUtil;
import br.com.jalsavex.photo.tattoosimulator.cartoon.TattooState;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

public class FragmentBottomColorAdjust extends Fragment {

    /**
     * The adjust type travels in the arguments, so it is still there when the fragment is
     * recreated from its Bundle.
     */
    public static FragmentBottomColorAdjust newInstance(int adjustType) {
        FragmentBottomColorAdjust menuInferior = new FragmentBottomColorAdjust();
        Bundle dados = new Bundle();
        dados.putInt("adjustType",adjustType);
        menuInferior.setArguments(dados);
        return menuInferior;
    }

    public FragmentBottomColorAdjust() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_menu_color_adjust,container,false);
        final EditionActivity activity = (EditionActivity)getActivity();
        final Bundle arguments = getArguments();

        // Without an activity, arguments or selected item, the inflated panel is returned with no
        // icon and no listeners.
        if(activity != null && arguments !=null && activity.getCurrentItem() != null) {
            activity.supportInvalidateOptionsMenu();

            // the adjust type is the drawable id of the icon shown for it
            int adjustType = arguments.getInt("adjustType", 0);
            AppCompatSeekBar seekbar = (AppCompatSeekBar) mainView.findViewById(R.id.seekbar);
            ImageView imageView;
            // The state object is captured once here, so every listener below keeps writing to the
            // item that was selected when the panel was opened.
            final TattooState state = activity.getCurrentItem().getState();

            imageView = (ImageView)mainView.findViewById(R.id.imageIcon);
            imageView.setImageResource(adjustType);

            mainView.findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commit keeps the values already written during the drag and simply goes
                    // back.
                    System.out.println("FragmentBottomColorAdjust.onClick btnCommit");
                    EditionActivity activity = (EditionActivity)getActivity();
                    if(activity!=null) activity.onBackPressed();
                }
            });

            // The layer and the view are also fetched once; the touch callbacks change the
            // temporary layer's action and redraw this view.
            final TattooLayer currentLayer = activity.getImageView().getTempItem();
            final ImageViewAlpha edition = activity.getImageView();

            // An id other than these three leaves the seek bar with no listener, so dragging it
            // changes nothing.
            if (adjustType == R.drawable.ic_invert_colors_white_24dp) {

                // Float state values are truncated for the seek bar; for example, a hue of 12.7
                // starts the thumb at 12.
                seekbar.setProgress((int) state.hue);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                        EditionActivity actv = activity;
                        if(actv != null && actv.getCurrentItem() != null && actv.getCurrentItem().getState() != null){
                            // setMax is not called here, so the progress is stored as-is within
                            // whatever maximum the layout gives the seek bar.
                            state.hue = progress;
                            state.changed = true;
                            activity.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch hue");
                        // The action stays SELECT for the whole drag and goes back to NONE only on
                        // release.
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.SELECT;
                        edition.invalidate();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch hue");
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.NONE;
                        // The tattoo is applied once on release, after the action is back to NONE,
                        // while each step during the drag only invalidates.
                        edition.aplicarTattoo();
                        edition.invalidate();
                    }
                });
            } else if (adjustType == R.drawable.ic_brightness_6_white_24dp) {
                // Same pattern as the hue branch, writing lightness instead.
                seekbar.setProgress((int) state.lightness);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                        EditionActivity actv = activity;
                        if(actv != null && actv.getCurrentItem() != null && actv.getCurrentItem().getState() != null){
                            state.lightness = progress;
                            state.changed = true;
                            activity.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch lightness");
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.SELECT;
                        edition.invalidate();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch lightness");
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.NONE;
                        edition.aplicarTattoo();
                        edition.invalidate();
                    }
                });
            } else if (adjustType == R.drawable.ic_contrast_circle_white_24dp) {
                // Saturation is the field tied to the contrast icon; FragmentBottomColorOptions
                // opens it from its saturation button.
                seekbar.setProgress((int) state.saturation);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                        EditionActivity actv = activity;
                        if(actv != null && actv.getCurrentItem() != null && actv.getCurrentItem().getState() != null){
                            state.saturation = progress;
                            state.changed = true;
                            activity.invalidate();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch saturation");
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.SELECT;
                        edition.invalidate();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                        System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch saturation");
                        currentLayer.getState().currentAction = CartoonUtil.ACTION.NONE;
                        edition.aplicarTattoo();
                        edition.invalidate();
                    }
                });
            }
        }

        return mainView;
    }
}
