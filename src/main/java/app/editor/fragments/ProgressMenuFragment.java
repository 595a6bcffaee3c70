/*
 * Fragment that lets the user pick a value between a minimum and maximum on a seek bar that itself
 * always runs from zero. newInstance stores current, minimum and maximum in the arguments,
 * configureSeekBar shifts them down by the minimum, and user changes are shifted back up before
 * reaching the ProgressListener. Cancel reports the opening value through onProgressFinished and
 * closes, while commit closes without calling the listener.
 */
package app.editor.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;

public class ProgressMenuFragment extends Fragment  {
  // progress relative to the minimum when the fragment opened
  private int relativeProgress;
  /**
   * May stay null; seek bar and cancel events are then not reported to anyone.
   */
  private ProgressListener listener;

  /**
   * Worked example: min 10, max 60, current 35 gives a seek bar max of 50 and progress 25; moving
   * the thumb to 40 reports 50 to the listener.
   */
  private void configureSeekBar(View view){
    System.out.println("FragmentBottomMenuScrollApplyCancel.configureSeekListener maxProgress : "+ getMaxProgress() +" ; currentProgress : " + getCurrentProgress() + " total : " + (getMaxProgress() - getMinProgress()));

    if(getActivity() != null) {
      final AppCompatSeekBar seekBar = view.findViewById(IdRes.seekProgress);

      seekBar.setMax((getMaxProgress() - getMinProgress()));
      seekBar.setProgress((getCurrentProgress() - getMinProgress()));

      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // Only user moves reach the listener, so programmatic progress changes are not reported.
          if (listener != null && fromUser) {
            listener.onProgressChanged(seekBar, progress + getMinProgress(), true);
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
      });
    }
  }

  /**
   * These getters need the arguments bundle from newInstance; the defaults 50, 100 and 0 apply
   * only when a key is missing.
   */
  private int getCurrentProgress(){
    return getArguments().getInt("CURRENT_PROGRESS",50);
  }

  private int getMaxProgress(){
    return getArguments().getInt("MAX_PROGRESS",100);
  }

  private int getMinProgress(){
    return getArguments().getInt("MIN_PROGRESS",0);
  }

  public static ProgressMenuFragment newInstance(
      int currentProgress,
      int minProgress,
      int maxProgress) {
    ProgressMenuFragment fragment = new ProgressMenuFragment();
    Bundle args = new Bundle();

    args.putInt("CURRENT_PROGRESS",currentProgress);
    args.putInt("MAX_PROGRESS",maxProgress);
    args.putInt("MIN_PROGRESS",minProgress);

    fragment.setArguments(args);

    System.out.println("FragmentBottomMenuScrollApplyCancel.newInstance currentProgress " + currentProgress + " , maxProgress : " + maxProgress + " ; minProgress " + minProgress);
    return fragment;
  }

  public void setListener(ProgressListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(LayoutIds.scrollApplyCancel, container, false);

    final AppCompatSeekBar seekBar = view.findViewById(IdRes.seekProgress);
    // Tints the progress track and thumb with the seek bar color; SRC_IN keeps each drawable's
    // shape and replaces its color.
    int progressColor = ContextCompat.getColor(getContext(), ColorResources.seekBarColor);

    if(seekBar.getProgressDrawable() != null) {
      seekBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
    }

    if(seekBar.getThumb() != null) {
      seekBar.getThumb().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
    }

    // Arguments never change after newInstance, so adding the minimum back on cancel yields the
    // opening value, for example 25 plus 10 gives 35.
    relativeProgress = ((getCurrentProgress()) - (getMinProgress()));

    view.findViewById(IdRes.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        System.out.println("FragmentBottomMenuScrollApplyCancel.onClick btnCancel");

        EditionActivity activity = (EditionActivity)getActivity();

        if (activity != null) {
          if(listener != null){
            listener.onProgressFinished(relativeProgress + getMinProgress());
          }

          activity.onBackPressed();
        }
      }
    });

    view.findViewById(IdRes.btnCommit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        System.out.println("FragmentBottomMenuScrollApplyCancel.onClick btnCommit");

        EditionActivity activity = (EditionActivity)getActivity();

        if (activity != null) {
          // Commit sends nothing extra, because the listener already received each user change.
          activity.onBackPressed();
        }
      }
    });

    this.configureSeekBar(view);

    EditionActivity activity = (EditionActivity)getActivity();

    if(activity != null) {
      activity.supportInvalidateOptionsMenu();
    }

    return view;
  }
}
