/*
 * Fragment with one seek bar that edits the hue, lightness or saturation of the EditionActivity's
 * temporary tattoo layer, the choice coming from the adjustType argument set by newInstance.
 * onCreateView reads the current value into valueOnOpen, puts it on the seek bar and then attaches
 * a listener that writes each new progress into the shared TattooSettings and redraws the canvas.
 * Dragging switches the layer's tool to SELECT and releasing sets it back to NONE before
 * refreshing the overlay. Cancel writes valueOnOpen back through the same apply methods and
 * closes, and Done closes keeping whatever the seek bar last wrote.
 */
package app.editor.fragments;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import app.tattoo.sim.TattooSettings;
import app.tattoo.sim.TattooTool;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

public class ColorAdjustFragment extends Fragment {

  // value shown when the fragment opened, restored on cancel
  private float valueOnOpen = 0;

   /**
    * Lightness is stored in settings.lightness. Nothing is written when the activity, its temp layer
    * or its settings is missing.
    */
   private void applyLightness(final EditionActivity activity, TattooSettings settings, float value){
    // The guard looks up the activity's current temp layer, while the write goes to the settings
    // object the caller passed in; selected is raised on every write before the canvas is
    // invalidated.
    if (activity != null && activity.getTempLayer() != null && activity.getTempLayer().getSettings() != null) {

      settings.lightness = value;
      settings.selected = true;

      activity.invalidateCanvas();
    }
  }

  /**
   * Hue is stored in settings.hue.
   */
  private void applyHue(final EditionActivity activity, TattooSettings settings, float value){
    if (activity != null && activity.getTempLayer() != null && activity.getTempLayer().getSettings() != null) {

      settings.hue = value;
      settings.selected = true;

      activity.invalidateCanvas();
    }
  }

  /**
   * Saturation is stored in settings.saturation.
   */
  private void applySaturation(final EditionActivity activity, TattooSettings settings, float value) {
    if (activity != null && activity.getTempLayer() != null && activity.getTempLayer().getSettings() != null) {

      settings.saturation = value;
      settings.selected = true;

      activity.invalidateCanvas();
    }
  }

  /**
   * Routes the restore by index, 0 to hue, 1 to lightness and 2 to saturation; any other index
   * writes nothing, but the tool is still reset to NONE and the fragment still closes.
   */
  private void restoreAndClose(final EditionActivity activity, final int index, TattooSettings settings, float value) {

    // Both the overlay and its temp item are dereferenced without checks, so this needs an
    // attached activity whose overlay has a temp item.
    final ImageViewAlpha canvasOverlay = activity.getCanvasOverlay();
    final TattooLayer tempItem = canvasOverlay.getTempItem();

    if (index == 0) {
      applyHue(activity, settings, value);
    } else if (index == 1) {
      applyLightness(activity, settings, value);
    } else if (index == 2) {
      applySaturation(activity, settings, value);
    }

    // Resetting the tool and then refreshing and invalidating the overlay matches what
    // onStopTrackingTouch does, so a cancel leaves the layer in the same state as a finished drag.
    tempItem.getSettings().tool = TattooTool.NONE;

    canvasOverlay.refresh();
    canvasOverlay.invalidate();

    activity.onBackPressed();
  }

  /**
   * Maps an AdjustType constant to the index restoreAndClose expects, for example
   * AdjustType.saturation gives 2; a type matching none of the three keeps the initial 0, the hue
   * slot.
   */
  private int typeIndex(int adjustType){

    int index = 0;

    if (adjustType == AdjustType.hue) {
      index = 0;
    } else if (adjustType == AdjustType.lightness) {
      index = 1;
    }else if (adjustType == AdjustType.saturation) {
      index = 2;
    }

    return index;
  }

  /**
   * Done writes nothing, because every seek bar change was already applied to the settings; it
   * only pops back.
   */
  private static void onDoneClick(EditionActivity activity, View view) {
    System.out.println("FragmentBottomColorAdjust.onCreateView btnDone");

    activity.onBackPressed();
  }

  /**
   * The tapped view must be a TextView, since its text is copied into the menuName argument shown
   * as the title.
   */
  public static ColorAdjustFragment newInstance(int adjustType, View view) {
    ColorAdjustFragment fragment = new ColorAdjustFragment();
    Bundle args = new Bundle();
    args.putInt("adjustType",adjustType);

    String menuText = ((TextView)view).getText().toString();
    args.putString("menuName",menuText);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.colorAdjust, container, false);

    final EditionActivity activity = (EditionActivity) getActivity();
    final BaseBundle arguments = getArguments();

    // Without an activity, arguments or temp layer the bare layout is returned with no listeners
    // or seek bar setup.
    if (activity != null && arguments != null && activity.getTempLayer() != null) {
      activity.supportInvalidateOptionsMenu();

      final int adjustType = arguments.getInt("adjustType", 0);

      String menuName = arguments.getString("menuName");

      final AppCompatSeekBar seekBar = view.findViewById(IdRes.seekAdjust);

      // settings is captured once here and shared by every listener below, so all writes go to the
      // temp layer present at creation.
      final TattooSettings settings = activity.getTempLayer().getSettings();

      // the adjust type is also the icon resource
      ((ImageView) view.findViewById(IdRes.imgAdjustIcon)).setImageResource(adjustType);

      ((TextView) view.findViewById(IdRes.txtMenuName)).setText(menuName);

      view.findViewById(IdRes.btnCancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          System.out.println("FragmentBottomColorAdjust.onClick btnCancel");
          // valueOnOpen holds the value from when the fragment opened, so this restores it.
          restoreAndClose(activity, typeIndex(adjustType), settings, valueOnOpen);
        }
      });

      view.findViewById(IdRes.btnDone).setOnClickListener(v -> onDoneClick(activity, v));

      final TattooLayer tempItem = activity.getCanvasOverlay().getTempItem();
      final ImageViewAlpha canvasOverlay = activity.getCanvasOverlay();

      if (adjustType == AdjustType.hue) {
        valueOnOpen = settings.hue;
        // The cast truncates, for example a stored hue of 37.8 shows as 37; setProgress runs
        // before the listener is attached, so this initial value is not written back.
        seekBar.setProgress((int) valueOnOpen);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each progress change, from the user or not, is written straight into the settings.
            applyHue(activity, settings, progress);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch hue");

            // The tool stays SELECT only while the thumb is held; the stop handler sets it back to
            // NONE.
            tempItem.getSettings().tool = TattooTool.SELECT;
            canvasOverlay.invalidate();
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch hue");

            tempItem.getSettings().tool = TattooTool.NONE;
            canvasOverlay.refresh();
            canvasOverlay.invalidate();
          }
        });

      } else if (adjustType == AdjustType.lightness) {
        valueOnOpen = settings.lightness;
        seekBar.setProgress((int) valueOnOpen);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyLightness(activity, settings, progress);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch lightness");

            tempItem.getSettings().tool = TattooTool.SELECT;
            canvasOverlay.invalidate();
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch lightness");

            tempItem.getSettings().tool = TattooTool.NONE;
            canvasOverlay.refresh();
            canvasOverlay.invalidate();
          }
        });

      } else if (adjustType == AdjustType.saturation) {
        valueOnOpen = settings.saturation;
        seekBar.setProgress((int) valueOnOpen);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applySaturation(activity, settings, progress);
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStartTrackingTouch saturation");

            tempItem.getSettings().tool = TattooTool.SELECT;
            canvasOverlay.invalidate();
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            System.out.println("FragmentBottomColorAdjust.onStopTrackingTouch saturation");

            tempItem.getSettings().tool = TattooTool.NONE;
            canvasOverlay.refresh();
            canvasOverlay.invalidate();
          }
        });
      }

    }

    return view;
  }
}
