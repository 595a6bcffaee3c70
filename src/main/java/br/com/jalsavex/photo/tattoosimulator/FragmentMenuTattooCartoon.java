/*
 * Options menu for the selected tattoo layer: opacity, rotation, delete, erase, horizontal flip
 * and colour. Opacity and rotation open a FragmentBottomMenuScrollApplyCancel whose listener
 * writes each new value into the current item and calls aplicarTattoo. Flip toggles a flag in the
 * item's TattooState, colour opens FragmentBottomColorOptions, and delete and erase hand off to
 * the activity. Opacity and rotation look up the current item when clicked, while flip uses the
 * state captured when the menu was built.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.cartoon.TattooState;
import br.com.jalsavex.photo.tattoosimulator.ui.ToggleTextView;

public class FragmentMenuTattooCartoon extends Fragment {

    public FragmentMenuTattooCartoon() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View mainView = inflater.inflate(R.layout.fragment_tattoo_cartoon_options, container,false);
        final EditionActivity ac = (EditionActivity) getActivity();

        // Without an activity or a selected item, the menu is returned with no handlers.
        if(ac == null || ac.getCurrentItem() == null) return mainView;

        mainView.findViewById(R.id.buttonAlpha).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("FragmentText.onClick " +
                        "clicou NO BOTAO ALPHA");
                // opacity 0.2..1.0 is shown on the seek bar as 0..80
                Integer alpha = (int) Math.round(ac.getCurrentItem().getOpacity() * 100) - 20;
                FragmentBottomMenuScrollApplyCancel instance = FragmentBottomMenuScrollApplyCancel.newInstance(alpha, 0, 80);
                final float diff = alpha;
                instance.setSeekListener(new IFSeekUpdateListener() {
                    float last = diff;

                    @Override
                    public void onProgressChange(SeekBar seek, int position, boolean fromUser) {
                        if(ac != null && ac.getCurrentItem() != null && ac.getCurrentItem().getState() != null){
                            // The value is read from the bar itself; with a minimum of 0 it equals
                            // position, so 45 becomes (45 + 20) / 100 = 0.65.
                            int advance = seek.getProgress();
                            ac.getCurrentItem().setOpacity((advance + 20)/100d);
                            ac.aplicarTattoo();
                        }
                    }
                });
                ac.updateFragments(instance, true);
            }
        });

        mainView.findViewById(R.id.buttonRotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("FragmentText.onClick " +
                        "clicou NO BOTAO ROTATE");
                Integer alpha = (int) ac.getCurrentItem().getState().rotate;
                // Rotation is truncated to int and edited from -180 to 179; the panel shifts this
                // onto a bar from 0 to 359.
                FragmentBottomMenuScrollApplyCancel instance = FragmentBottomMenuScrollApplyCancel.newInstance(alpha, -180, 179);
                final float diff = alpha;
                instance.setSeekListener(new IFSeekUpdateListener() {
                    float last = diff;

                    @Override
                    public void onProgressChange(SeekBar seek, int position, boolean fromUser) {
                        if(ac != null && ac.getCurrentItem() != null && ac.getCurrentItem().getState() != null){
                            // Here position has already been shifted back by the panel, so it is
                            // stored as the rotation directly.
                            ac.getCurrentItem().getState().rotate = position;
                            ac.aplicarTattoo();
                        }
                    }
                });
                ac.updateFragments(instance, true);
            }
        });

        mainView.findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac.deleteSelectedLayer();
            }
        });

        mainView.findViewById(R.id.buttonErase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ac!=null) ac.evtOpenEraser(view);
            }
        });

        // The state is captured once, so the flip button keeps acting on the item that was
        // selected when this menu was built.
        final TattooState state = ac.getCurrentItem().getState();

        final ToggleTextView txtBold = (ToggleTextView)mainView.findViewById(R.id.buttonFlip);
        txtBold.setChecked(state.flip);
        txtBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentMenuTattooCarton.onCreateView()  buttonFlip");
                // XOR with true inverts the flag; the toggle view is then synced to the new value
                // before the tattoo is reapplied.
                state.flip ^= true;
                txtBold.setChecked(state.flip);

                ac.aplicarTattoo();
            }
        });

        mainView.findViewById(R.id.buttonColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditionActivity activity = ac;
                if(activity!=null) activity.updateFragments(new FragmentBottomColorOptions(),true);
            }
        });

        return mainView;
    }
}
