/*
 * Reusable bottom panel with one seek bar and cancel and commit buttons, used to edit an integer
 * between a minimum and a maximum. newInstance puts the start value and bounds in the arguments.
 * onCreateView tints the bar, wires the buttons and calls configureSeekListener, which maps the
 * value range onto the bar's zero-based progress. Callers hand in an IFSeekUpdateListener through
 * setSeekListener, and it receives each new value shifted back into the caller's range.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class FragmentBottomMenuScrollApplyCancel extends Fragment {

    /**
     * The listener is a plain field, not part of the arguments, so it has to be set on each
     * instance after newInstance; while it is null, seek changes go nowhere.
     */
    public void setSeekListener(IFSeekUpdateListener seekListener) {
        this.seekListener = seekListener;
    }

    private IFSeekUpdateListener seekListener;

    private static final String CURRENT_PROGRESS = "CURRENT_PROGRESS";
    private static final String MAX_PROGRESS = "MAX_PROGRESS";
    private static final String MIN_PROGRESS = "MIN_PROGRESS";

    public FragmentBottomMenuScrollApplyCancel(){}

    /**
     * These getters read the arguments, so the fragment must come from newInstance; built with the
     * bare constructor, getArguments returns null and these calls throw. The defaults apply only
     * when a key is missing.
     */
    private int getCurrentProgress(){
        return getArguments().getInt(CURRENT_PROGRESS, 50);
    }

    private int getMaxProgress(){
        return getArguments().getInt(MAX_PROGRESS, 100);
    }

    private int getMinProgress(){
        return getArguments().getInt(MIN_PROGRESS, 0);
    }

    /**
     * MIN_PROGRESS is left unset here, so getMinProgress falls back to 0 and the bar covers 0 to
     * maxValue.
     */
    public static FragmentBottomMenuScrollApplyCancel newInstance(int currentProgress, int maxValue){
        FragmentBottomMenuScrollApplyCancel menu = new FragmentBottomMenuScrollApplyCancel();
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentBottomMenuScrollApplyCancel.CURRENT_PROGRESS, currentProgress);
        bundle.putInt(FragmentBottomMenuScrollApplyCancel.MAX_PROGRESS,maxValue);
        menu.setArguments(bundle);
        System.out.println("FragmentBottomMenuScrollApplyCancel.newInstance " +
                "currentProgress " + currentProgress + " , maxProgress " + maxValue);
        return menu;
    }

    /**
     * minValue may be negative; for example, a range of -180 to 179 gives a bar from 0 to 359.
     */
    public static FragmentBottomMenuScrollApplyCancel newInstance(int currentProgress, int minValue, int maxValue){
        FragmentBottomMenuScrollApplyCancel menu = new FragmentBottomMenuScrollApplyCancel();
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentBottomMenuScrollApplyCancel.CURRENT_PROGRESS, currentProgress);
        bundle.putInt(FragmentBottomMenuScrollApplyCancel.MAX_PROGRESS,maxValue);
        bundle.putInt(FragmentBottomMenuScrollApplyCancel.MIN_PROGRESS,minValue);
        menu.setArguments(bundle);
        System.out.println("FragmentBottomMenuScrollApplyCancel.newInstance " +
                "currentProgress " + currentProgress + " , maxProgress : " + maxValue + " ; minProgress " + minValue);
        return menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_scroll_apply_cancel, container, false);

        AppCompatSeekBar seekBar = (AppCompatSeekBar) view.findViewById(R.id.seekProgress);
        int color = ContextCompat.getColor(getContext(), R.color.colorAccent);
        // The accent tint is applied only to drawables that exist, and the thumb is tinted only on
        // API 16 and above.
        if(seekBar.getProgressDrawable()!=null) seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            if(seekBar.getThumb()!=null)seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN );
        }

        // Cancel and commit both only call onBackPressed; neither changes the edited value here.
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentBottomMenuScrollApplyCancel.onClick btnCancel");
                EditionActivity activity = (EditionActivity)getActivity();
                if(activity!=null) activity.onBackPressed();
            }
        });

        view.findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentBottomMenuScrollApplyCancel.onClick btnCommit");
                EditionActivity activity = (EditionActivity)getActivity();
                if(activity!=null) activity.onBackPressed();
            }
        });

        configureSeekListener(view);

        EditionActivity activity = (EditionActivity)getActivity();
        if(activity != null) activity.supportInvalidateOptionsMenu();

        return view;
    }

    /**
     * The bar's maximum is max minus min, and its progress is current minus min. For example,
     * current 45, min -180 and max 179 give a maximum of 359 and a progress of 225; moving the
     * thumb to 230 reports 230 + (-180) = 50 to the listener.
     */
    private void configureSeekListener(View view){
        System.out.println("FragmentBottomMenuScrollApplyCancel.configureSeekListener maxProgress : " + getMaxProgress() +
            " ; currentProgress : " + getCurrentProgress() + " total : " + (getMaxProgress() - getMinProgress()));
        if(getActivity()!=null){
            // the seek bar always starts at zero, so values are shifted by the minimum
            AppCompatSeekBar seek = (AppCompatSeekBar)view.findViewById(R.id.seekProgress);
            seek.setMax(getMaxProgress() - getMinProgress());
            // Progress is set before the listener is attached, so this starting value is not
            // reported to the caller.
            seek.setProgress(getCurrentProgress() - getMinProgress());
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is passed through, so callers can tell drags from changes made in
                    // code.
                    if(seekListener!=null) seekListener.onProgressChange(seekBar,progress + getMinProgress(), fromUser);
                }

                // Touch start and stop are left empty; callers hear only about value changes.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }
}
