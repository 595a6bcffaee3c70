/*
 * Builds the tool bar for the tattoo layer being edited, reading and changing the activity's
 * temporary layer. Opacity and rotation each swap in a ProgressMenuFragment whose listener writes
 * the slider value into the layer and asks the activity to redraw, while flip toggles the settings
 * flag directly. Apply commits the current layer, then puts a half-opaque image copy of it on the
 * tattoo view and shows this menu again with the commit bar. Delete, eraser and bottom tools hand
 * off to the activity or another fragment.
 */
package app.editor.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.ui.ToggleTextView;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

public class TattooMenuFragment extends Fragment {
    /**
     * Static, so every instance shares it: it starts at the layer's angle when the rotate slider
     * opens, follows each slider move, and is set to 0 after a delete request.
     */
    public static int rotation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutIds.tattooMenu, container, false);
        final EditionActivity activity = (EditionActivity) getActivity();

        // Every handler below reads the temp layer, so without an activity or a layer the menu is
        // shown with no listeners.
        if (activity == null || activity.getTempLayer() == null)
            return root;

        root.findViewById(ViewIds.alphaButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("FragmentText.onClick clicou NO BOTAO ALPHA");
                // The slider runs 0..80 and stands for opacity 0.20..1.00. Opacity 0.75 gives 75,
                // then 55 on the slider. Rounding to the whole percent happens before the 20 is
                // taken off.
                float initialProgress = Math.round(activity.getTempLayer().getOpacity() * 100.0);
                initialProgress -= 20;

                ProgressMenuFragment fragment = ProgressMenuFragment.newInstance((int) initialProgress, 0, 80);
                final float startProgress = initialProgress;

                fragment.setListener(new ProgressListener() {
                    float initialProgress = startProgress;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (activity.getTempLayer() != null
                                && activity.getTempLayer().getSettings() != null) {
                            // Reads the value from the SeekBar rather than the progress argument;
                            // slider 55 gives (55 + 20) / 100 = 0.75.
                            double progressValue = (seekBar.getProgress() + 20) / 100.0;
                            activity.getTempLayer().setOpacity(progressValue);
                            activity.resetCanvas();
                        }
                    }

                    @Override
                    public void onProgressFinished(int progress) {
                        // Sets the final opacity with the same mapping, 20.0 added before
                        // dividing, so a release at 0 gives 0.20.
                        activity.getTempLayer().setOpacity((progress + 20.0) / 100.0);
                        activity.resetCanvas();
                    }
                });
                activity.replaceFragment(fragment, true);
            }
        });

        root.findViewById(ViewIds.applyButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(activity != null) {

                    TattooLayer tattooLayer = activity.getTempLayer();
                    // Bitmaps and settings are read before evtCommitAction runs, so the copy below
                    // is built from the layer as it stood when Apply was pressed.
                    Bitmap original = tattooLayer.getOriginalBitmap();
                    Bitmap preview = tattooLayer.getPreviewBitmap();
                    TattooSettings settings = tattooLayer.getSettings();

                    ImageViewAlpha alphaImageView = activity.findViewById(ViewIds.tattooImage);

                    // registra a acao tattooLayer antiga
                    activity.evtCommitAction(view);

                    // The copy is a new IMAGE layer built from the same bitmap and pixel
                    // references; the assignments below copy each listed settings field one by
                    // one, and opacity is not among them.
                    TattooItem tattooItem = new TattooItem();
                    tattooItem.setOriginalBitmap(original);
                    tattooItem.setPreviewBitmap(preview);
                    tattooItem.setPixels(tattooLayer.getPixels());
                    TattooLayer alphaLayer = new TattooLayer(tattooItem, TattooLayer.LayerType.IMAGE);
                    alphaLayer.getSettings().angle = settings.angle;
                    alphaLayer.getSettings().flip = settings.flip;
                    alphaLayer.getSettings().hue = settings.hue;
                    alphaLayer.getSettings().lightness = settings.lightness;
                    alphaLayer.getSettings().saturation = settings.saturation;
                    alphaLayer.getSettings().selected = settings.selected;
                    alphaLayer.getSettings().currentHeight = settings.currentHeight;
                    alphaLayer.getSettings().currentWidth = settings.currentWidth;
                    alphaLayer.getSettings().scaleX = settings.scaleX;
                    alphaLayer.getSettings().scaleY = settings.scaleY;

                    // The copy starts at opacity 0.5 whatever opacity the committed layer had.
                    alphaLayer.setOpacity(0.5);

                    alphaImageView.setTempLayer(alphaLayer);
                    alphaImageView.invalidate();

                    // Swaps in a new TattooMenuFragment together with a CommitMenuFragment; the
                    // new menu reads whatever the activity's temp layer is at that point.
                    activity.replaceFragments(new TattooMenuFragment(), true, new CommitMenuFragment());
                }
            }
        });
        root.findViewById(ViewIds.rotateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentText.onClick clicou NO BOTAO ROTATE");
                TattooSettings settings = activity.getTempLayer().getSettings();
                // The angle is truncated to an int for the slider, whose range -180..179 covers
                // each whole degree once.
                int progress = (int) settings.angle;
                ProgressMenuFragment fragment = ProgressMenuFragment.newInstance(progress, -180, 179);

                rotation = progress;
                fragment.setListener(new ProgressListener() {
                    float initialProgress = rotation;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // rotation is updated before the layer checks, so it holds the last slider
                        // position even when no layer is set.
                        rotation = progress;
                        System.out.println("rotate dif:" + rotation);
                        if (activity != null && activity.getTempLayer() != null
                                && activity.getTempLayer().getSettings() != null) {
                            activity.getTempLayer().getSettings().angle = progress;
                            activity.resetCanvas();
                        }
                    }

                    @Override
                    public void onProgressFinished(int progress) {
                        if (activity.getTempLayer() != null
                                && activity.getTempLayer().getSettings() != null) {
                            activity.getTempLayer().getSettings().angle = progress;
                            activity.resetCanvas();
                        }
                    }
                });
                activity.replaceFragment(fragment, true);
            }
        });

        root.findViewById(ViewIds.deleteLayerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rotation is set to 0 as soon as confirmDeleteLayer returns.
                activity.confirmDeleteLayer();
                rotation = 0;
            }
        });

        root.findViewById(ViewIds.eraserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eraser is opened only through a non-null activity; the other handlers use
                // the captured activity without this check.
                if (activity != null) {
                    activity.evtOpenEraser(v);
                }
            }
        });

        // settings is captured once here, so the flip handler keeps changing this settings object
        // even if the activity later switches layers.
        final TattooSettings settings = activity.getTempLayer().getSettings();
        final ToggleTextView flipToggle = root.findViewById(ViewIds.flipToggle);
        // The toggle shows the layer's flip flag, and the flip button inverts that same flag.
        flipToggle.setChecked(settings.flip);
        flipToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentMenuTattooCarton.onCreateView()  buttonFlip");
                settings.flip = !settings.flip;
                flipToggle.setChecked(settings.flip);
                activity.resetCanvas();
            }
        });

        root.findViewById(ViewIds.bottomToolsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.replaceFragment(new BottomToolsFragment(), true);
                }
            }
        });
        return root;
    }
}
