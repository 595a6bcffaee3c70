/*
 * Builds the option panel for a text tattoo layer and renders the layer's text into a square
 * bitmap that is pushed to the tattoo panel. A single static TextState carries the last used
 * color, bold, italic and font, so new text layers reuse the previous styling. onCreateView takes
 * that state and hands the same object to the italic, bold, color and font handlers. Each handler
 * changes the state, calls createTextBitmap and passes the result to tattooPanel.updateText. The
 * opacity and rotate buttons open a bottom seek menu that edits the current item on the
 * EditionActivity and reapplies it.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.cartoon.TextState;
import br.com.jalsavex.photo.tattoosimulator.ui.ToggleTextView;
import br.com.jalsavex.photo.tattoosimulator.util.ColorDialog;
import br.com.jalsavex.photo.tattoosimulator.util.ColorView;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.OnColorChangedListener;

public class FragmentMenuTextTattooCartoon extends Fragment {


    /**
     * Style shared across fragment instances; it is replaced by createDefaultState and by every
     * createTextBitmap call.
     */
    private static TextState lastState = null;

    /**
     * Builds a state with the given style and loads the font from assets as fonts/<fontName>.ttf;
     * if loading fails, the stack trace is printed and the state is returned without that font.
     */
    private static TextState createState(String text, int textColor, boolean bold, boolean italic, Activity ac,
                                         String fontName) {

        TextState textState = new TextState(text, textColor, bold, italic);
        try {
            Typeface externalFont = Typeface.createFromAsset(ac.getAssets(), "fonts/" + fontName + ".ttf");
            textState.externalFont = externalFont;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textState;

    }

    /**
     * The first call yields black, plain text in Pacifico. Later calls build a new state with the
     * new text but keep the previous color, bold, italic and font object.
     */
    public static TextState createDefaultState(String text, Activity ac) {
        if (lastState == null) {
            lastState = createState(text, Color.BLACK, false, false, ac, "Pacifico");
        } else {
            //Usa o estado anterior
            Typeface externalFont = lastState.externalFont;
            lastState = new TextState(text, lastState.textColor, lastState.bold, lastState.italic);
            lastState.externalFont = externalFont;
        }
        return lastState;

    }

    /**
     * Draws the text through an off-screen TextView onto a transparent square bitmap, then shrinks
     * it to fit a quarter of the panel.
     */
    public static Bitmap createTextBitmap(Context action,TextState textState,ImageViewAlpha imageAlpha) {

        // The limits come from the panel's measured size, so they are 0 before the panel has been
        // measured, and then the resize step below is skipped.
        int MAX_WIDTH  = (int)(imageAlpha.getMeasuredWidth()*0.25);
        int MAX_HEIGHT = (int)(imageAlpha.getMeasuredHeight()*0.25);


        TextView textView = new TextView(action);
        LinearLayout.LayoutParams paramsMatch = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMatch.gravity = Gravity.CENTER;
        textView.setLayoutParams(paramsMatch);
        textView.setText(textState.text);
        textView.setTextColor(textState.textColor);
        textView.setBackgroundColor(Color.TRANSPARENT);
        // The size is in sp, the TextView default unit.
        textView.setTextSize(30);


        //Estilo da fonte
        if (textState.bold && textState.italic) {
            //Italico + negrito
            textView.setTypeface(textState.externalFont, Typeface.BOLD_ITALIC);
        } else if (textState.bold & !textState.italic) {
            //Negrito
            textView.setTypeface(textState.externalFont, Typeface.BOLD);
        } else if (!textState.bold & textState.italic) {
            //Italico
            textView.setTypeface(textState.externalFont, Typeface.ITALIC);
        } else {
            //NORMAL
            textView.setTypeface(textState.externalFont, Typeface.NORMAL);
        }

        // A spec of 0 means UNSPECIFIED, so the view takes its natural wrap-content size.
        textView.measure(0,0);

        int max = Math.max(textView.getMeasuredWidth(), textView.getMeasuredHeight());

            System.out.println("FragmentMenuTextTattooCartoon.createTextBitmap textView size : "+textView.getMeasuredWidth() + " x "
            +textView.getMeasuredHeight());


        // The bitmap is a square of the longer text side plus 20 px on each edge, with the text
        // centered. For example, text measured at 300 x 100 gives a 340 x 340 bitmap drawn at
        // offset (20, 120).
        int padding = 20;
        int containerHeight = max + padding * 2;
        int containerWidth = containerHeight;
        int centerX = (containerWidth - textView.getMeasuredWidth()) / 2;
        int centerY = (containerHeight - textView.getMeasuredHeight()) / 2;

        Bitmap bmp2 = Bitmap.createBitmap(containerWidth, containerHeight, Bitmap.Config.ARGB_8888);
        Canvas cnvs2 = new Canvas(bmp2);
        // The view is not attached to a window, so it must be laid out before draw has bounds to
        // paint.
        textView.layout(0, 0, textView.getMeasuredWidth(),textView.getMeasuredHeight());
        cnvs2.translate(centerX, centerY);
        textView.draw(cnvs2);


        // Records this style so the next createDefaultState call starts from it.
        lastState = textState;
        if (MAX_WIDTH > 0 && MAX_HEIGHT > 0){
            //Redimensiona
            if (bmp2.getWidth() > MAX_WIDTH || bmp2.getHeight() > MAX_HEIGHT) {
                // The result stays square and uses the smaller limit. For example, a 1000 x 800
                // panel gives limits of 250 x 200, so a 340 px bitmap is scaled to 200 x 200.
                int shortSide = Math.min(MAX_WIDTH,MAX_HEIGHT);
                bmp2 = Bitmap.createScaledBitmap(bmp2, shortSide,shortSide, true);
            }
        }
        return bmp2;
    }


    public FragmentMenuTextTattooCartoon() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_text_tattoo_cartoon_options, container, false);


        // With no activity or no current item, the bare layout is returned and no controls get
        // listeners.
        EditionActivity ac = (EditionActivity) getActivity();
        if (ac != null && ac.getCurrentItem() != null) {
            ac.aplicarTattoo();
        } else {
            return rootView;
        }

        ImageViewAlpha tattooPanel = ac.findViewById(R.id.fragmentEdicao);


        //Recupera o estado anterior
        TextState state = lastState;
        // Every handler gets the same state object, so a change made by one is seen by the others
        // and by later renders.
        italicActions(ac, rootView, tattooPanel, state);
        boldActions(ac, rootView, tattooPanel, state);
        configureTextColor(rootView, tattooPanel, state);
        configureFontStyle(ac, rootView, tattooPanel, state);


        return rootView;
    }

    @Override
    public void onDetach() {

        System.out.println("FragmentMenuTextTattooCartoon.onDetach");
        super.onDetach();
    }


    private void configureFontStyle(EditionActivity ac, View rootView,
                                    ImageViewAlpha tattooPanel,
                                    TextState state) {

        // Each name except the Roboto entry must match a .ttf file under the fonts asset folder,
        // because the adapter and the selection handler both build the path from it.
        final String[] fontNames = new String[]{
                "Yellowtail-Regular",
                "Roboto (Default)",
                "FascinateInline-Regular",
                "IndieFlower",
                "Pacifico",
                "PermanentMarker",
                "SigmarOne"
        };

        final AppCompatSpinner spinner = (AppCompatSpinner) rootView.findViewById(R.id.spinnerFontOptions);
        // Each row, both in the closed spinner and in the drop-down, is drawn in the font it
        // names. The Roboto entry keeps the default typeface.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(ac, R.layout.spinner_font_item, fontNames) {
            @Override
            public View getView(int pos, View cnvtView, ViewGroup prnt) {
                View view = super.getView(pos, cnvtView, prnt);
                TextView tv = (TextView) view;
                if (!tv.getText().equals("Roboto (Default)")) {
                    Activity ac = getActivity();
                    if (ac != null) {
                        tv.setTypeface(Typeface.createFromAsset(ac.getAssets(), "fonts/" + tv.getText() + ".ttf"));
                    }
                }
                return view;
            }

            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtView, prnt);
                TextView tv = (TextView) view;
                if (!tv.getText().equals("Roboto (Default)")) {
                    Activity ac = getActivity();
                    if (ac != null) {
                        tv.setTypeface(Typeface.createFromAsset(ac.getAssets(), "fonts/" + tv.getText() + ".ttf"));
                    }
                }
                return view;
            }
        };
        spinner.setAdapter(spinnerAdapter);
        AdapterView.OnItemSelectedListener o = new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (getActivity() != null) {
                    TextView tv = (TextView) view;
                    // Picking Roboto clears the external font, so the text falls back to the
                    // default typeface. Any other name loads its file and rerenders the text.
                    if (!tv.getText().equals("Roboto (Default)")) {
                        Typeface externalFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + tv.getText() + ".ttf");
                        state.externalFont = externalFont;
                    } else {
                        state.externalFont = null;
                    }

                    Bitmap newBmp = createTextBitmap(getContext(), state, tattooPanel);

                    tattooPanel.updateText(newBmp);

                    System.out.println("FragmentText.onItemSelected spinner selecionou : " + tv.getText());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        };


        View btnAlpha = rootView.findViewById(R.id.buttonAlpha);
        btnAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("FragmentText.onClick clicou NO BOTAO ALPHA");
                // Opacity is shown as a percent minus 20, and progress p maps back to (p + 20) /
                // 100. For example, opacity 0.75 gives 55, and 55 gives back 0.75. Rounding to the
                // whole percent keeps 0.57 at 37, where a cast would drop it to 36.
                final float diff = (int)Math.round(ac.getCurrentItem().getOpacity()*100) - 20;
                // The seek range is 0 to 80, so opacity can run from 0.20 to 1.00.
                FragmentBottomMenuScrollApplyCancel fragmentBottomMenu = FragmentBottomMenuScrollApplyCancel.newInstance((int)diff, 0, 80);

                fragmentBottomMenu.setSeekListener(new IFSeekUpdateListener() {

                    float last = diff;

                    @Override
                    public void onProgressChange(SeekBar seekBar, int progress, boolean fromUser) {
                        if (ac != null) {
                            if (ac.getCurrentItem() != null) {
                                if (ac.getCurrentItem().getState() != null){

                                    ac.getCurrentItem().setOpacity((seekBar.getProgress() + 20.0) / 100.0);
                                    ac.aplicarTattoo();

                                }
                            }
                        }
                    }
                });
                ac.updateFragments(fragmentBottomMenu, true);
            }
        });

        View btnRotate = rootView.findViewById(R.id.buttonRotate);
        btnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("FragmentText.onClick clicou NO BOTAO ROTATE");

                // The rotation is truncated to whole degrees for the seek bar, which spans -180 to
                // 179.
                final int diff = (int) ac.getCurrentItem().getState().rotate;

                FragmentBottomMenuScrollApplyCancel fragmentBottomMenu = FragmentBottomMenuScrollApplyCancel.newInstance(diff, -180, 179);

                fragmentBottomMenu.setSeekListener(new IFSeekUpdateListener() {

                    float last = diff;

                    @Override
                    public void onProgressChange(SeekBar seekBar, int progress, boolean fromUser) {
                        if (ac != null) {
                            if (ac.getCurrentItem() != null) {
                                if (ac.getCurrentItem().getState() != null){

                                    // The raw progress is stored as degrees with no offset, unlike
                                    // opacity.
                                    ac.getCurrentItem().getState().rotate = progress;
                                    ac.aplicarTattoo();

                                }
                            }
                        }
                    }
                });
                ac.updateFragments(fragmentBottomMenu, true);
            }
        });

        View btnDelete = rootView.findViewById(R.id.buttonDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes the selected layer through the activity.
                ac.deleteSelectedLayer();
            }
        });


        View btnFontStyle = rootView.findViewById(R.id.buttonFontStyle);
        btnFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("FragmentText.onClick clicou NO SPIINER");
                // The spinner is made visible and then opened, so the font list drops down
                // straight from this button.
                spinner.setVisibility(View.VISIBLE);
                spinner.performClick();
            }
        });

        // The selection is set before the listener is attached.
        spinner.setSelection(Integer.MIN_VALUE, false);
        spinner.setOnItemSelectedListener(o);



    }


    private void italicActions(Activity ac, View rootView, ImageViewAlpha tattooPanel, TextState state) {


        ToggleTextView txtFlipV = (ToggleTextView) rootView.findViewById(R.id.buttonItalic);
        // The toggle starts from the state, and each click flips the flag, syncs the toggle and
        // rerenders.
        txtFlipV.setChecked(state.italic);
        txtFlipV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("FragmentText.toogleActions() italic ");
                state.italic = !state.italic;
                txtFlipV.setChecked(state.italic);
                Bitmap newBmp = createTextBitmap(ac, state, tattooPanel);
                tattooPanel.updateText(newBmp);
            }
        });
    }

    private void boldActions(Activity ac, View rootView, ImageViewAlpha tattooPanel, TextState state) {


        ToggleTextView txtBold = (ToggleTextView) rootView.findViewById(R.id.buttonBold);
        txtBold.setChecked(state.bold);
        txtBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("FragmentText.toogleActions() toogle bold : ");
                // The new value negates lastState.bold. That is the same object as state as long
                // as lastState has not been replaced since the view was created, because each
                // render stores state back into lastState.
                state.bold = !lastState.bold;
                txtBold.setChecked(state.bold);
                Bitmap newBmp = createTextBitmap(getContext(), state, tattooPanel);
                tattooPanel.updateText(newBmp);
            }
        });
    }



    private void configureTextColor(View rootView, ImageViewAlpha tattooPanel, TextState state) {
        ColorView textColor = (ColorView) rootView.findViewById(R.id.buttonTextColor);
        // The swatch shows the current text color on open.
        textColor.setColor(state.textColor);
        textColor.invalidate();
        textColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("FragmentText.configureTextColor()");
                Activity ac = getActivity();
                if (ac != null) {

                    // The dialog opens on the current color. Each change updates the state and the
                    // swatch, then rerenders the text.
                    ColorDialog d = ColorDialog.create(ac, new OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            state.textColor = color;
                            textColor.setColor(color);
                            textColor.invalidate();
                            Bitmap newBmp = createTextBitmap(ac, state, tattooPanel);
                            tattooPanel.updateText(newBmp);
                        }
                    }, state.textColor);
                    d.show();

                }
            }
        });


    }







}
