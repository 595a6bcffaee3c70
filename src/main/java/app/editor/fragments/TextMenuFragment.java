/*
 * Builds the text tool bar for a text layer and keeps one FontOption, lastTextStyle, as the style
 * shared by every control and by later text. Italic, bold, color and font controls each change
 * that option and redraw it through createTextBitmap, which renders the text to a square bitmap
 * and stores the option back as lastTextStyle; the result is set on the tattoo image view. Opacity
 * and rotation open a ProgressMenuFragment, Apply commits the layer and puts an image copy of the
 * text on the view, and getTextStyle supplies the style for new text.
 */
package app.editor.fragments;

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

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.fonts.ui.FontPickerSheet;
import app.tattoo.sim.FontOption;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.ui.ColorThumbView;
import br.com.jalsavex.photo.tattoosimulator.ui.ToggleTextView;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

import viewmodel.FontViewModel;

import java.util.ArrayList;
import java.util.List;

public class TextMenuFragment extends Fragment {
    /**
     * Static, so it outlives this fragment: it is set from a layer's own font option on open, by
     * getTextStyle and by every createTextBitmap call, and is null until one of those runs.
     */
    private static FontOption lastTextStyle;
    /**
     * Scoped to this fragment by the ViewModelProvider in onCreateView and handed to the font
     * picker sheet through getViewModel.
     */
    private FontViewModel viewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutIds.textMenu, container, false);
        final EditionActivity activity = (EditionActivity) getActivity();
        viewModel = (new ViewModelProvider(this)).get(FontViewModel.class);

        if (activity == null || activity.getTempLayer() == null)
            return root;

        activity.resetCanvas();

        final ImageViewAlpha alpha = activity.findViewById(ViewIds.tattooImage);

        // A text layer put up again for editing brings its own style.
        if (activity.getTempLayer().getFontOption() != null)
            lastTextStyle = activity.getTempLayer().getFontOption();

        // All four configure calls get this same object, so italic, bold, color and font edits
        // build up on one option; it must be non-null here, since the configure calls read from it
        // straight away.
        final FontOption option = lastTextStyle;

        configureItalic(activity, root, alpha, option);
        configureBold(activity, root, alpha, option);
        configureColor(root, activity, alpha, option);
        configureFont(activity, root, alpha, option);
        return root;
    }


/**
 * Sets up the font spinner and the opacity, apply, rotate, delete and font picker buttons, all
 * acting on the shared option and the temp layer.
 */
private void configureFont(final EditionActivity activity, View root, final ImageViewAlpha alpha, final FontOption option) {

    // Each entry except "Roboto (Default)" must match an asset file fonts/<entry>.ttf, since the
    // adapter and the listener load the typeface from that path.
    final String[] spinnerItems = new String[] { "YellowtailRegular",
            "Roboto (Default)", "FascinateInlineRegular",
            "IndieFlower", "Pacifico", "PermanentMarker",
            "SigmarOne"};
    AppCompatSpinner spinner = root.findViewById(ViewIds.fontSpinner);
    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, LayoutIds.spinnerItem, spinnerItems){
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View retView = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) retView;
            // Roboto (Default) keeps the view's own typeface; every other entry is drawn in its
            // own font so the drop-down previews it.
            if(!tv.getText().equals("Roboto (Default)")){
                // getActivity() here is the fragment's method, not the adapter's, and it returns
                // null once the fragment is detached, so the typeface is then left unchanged.
                Context context = getActivity();
                if(context != null)
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + tv.getText() + ".ttf"));
            }
            return retView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner uses the same lookup, so the chosen entry shows in its own font.
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView) v;
            if(!tv.getText().equals("Roboto (Default)")){
                Context context = getActivity();
                if(context != null)
                    tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + tv.getText() + ".ttf"));
            }
            return v;
        }
    };
    spinner.setAdapter(spinnerAdapter);
    AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (getActivity() != null) {
                TextView tv = (TextView) view;
                // The typeface is built from the entry text; Roboto (Default) sets null, so
                // createTextBitmap falls back to the TextView's default face in the chosen style.
                if(!tv.getText().equals("Roboto (Default)")){
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + tv.getText() + ".ttf");
                    option.loadedTypeface = tf;
                }
                else
                    option.loadedTypeface = null;

                // Redraws the text with the new face, which also stores option as lastTextStyle.
                Bitmap bitmap = createTextBitmap(getContext(), option, alpha);
                alpha.setBitmap(bitmap);

                System.out.println("FragmentText.onItemSelected spinner selecionou : " + ((TextView) view).getText());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    root.findViewById(ViewIds.alphaButton).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            System.out.println("FragmentText.onClick clicou NO BOTAO ALPHA");
            // Same opacity slider as the tattoo menu: opacity 0.40 gives round(40.0) - 20 = 20 on
            // the 0..80 slider.
            float initialProgress = Math.round(activity.getTempLayer().getOpacity() * 100.0);
            initialProgress -= 20;

            ProgressMenuFragment fragment = ProgressMenuFragment.newInstance((int) initialProgress, 0, 80);
            final float startProgress = initialProgress;

            fragment.setListener(new ProgressListener() {
                float initialProgress = startProgress;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (activity != null && activity.getTempLayer() != null
                            && activity.getTempLayer().getSettings() != null) {
                        // Each move maps slider p to (p + 20) / 100, so 80 gives full opacity
                        // 1.00.
                        double progressValue = (seekBar.getProgress() + 20) / 100.0;
                        activity.getTempLayer().setOpacity(progressValue);
                        activity.resetCanvas();
                    }
                }

                @Override
                public void onProgressFinished(int progress) {
                    if (activity.getTempLayer() != null
                            && activity.getTempLayer().getSettings() != null) {
                        // On release the same mapping is applied, after checking the layer and its
                        // settings.
                        activity.getTempLayer().setOpacity((progress + 20.0) / 100.0);
                        activity.resetCanvas();
                    }
                }
            });
            activity.replaceFragment(fragment, true);
        }
    });

    root.findViewById(ViewIds.applyButton).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (activity != null) {
                // The layer is read before evtCommitAction, so the image copy uses the text bitmap
                // as it was when Apply was pressed.
                TattooLayer tattooLayer = activity.getTempLayer();
                Bitmap original = tattooLayer.getOriginalBitmap();
                // a text layer has no preview: its copy, an image layer, shows the text bitmap
                Bitmap preview = original;
                TattooSettings settings = tattooLayer.getSettings();
                ImageViewAlpha alphaImageView = activity.findViewById(ViewIds.tattooImage);
                // registra a acao tattooLayer antiga
                activity.evtCommitAction(view);
                TattooItem tattooItem = new TattooItem();
                tattooItem.setOriginalBitmap(original);
                tattooItem.setPreviewBitmap(preview);
                // The copy reuses the layer's pixels and copies the settings fields below by hand;
                // opacity is not among them and is fixed at 0.5 further down.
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
                alphaLayer.setOpacity(0.5);
                alphaImageView.setTempLayer(alphaLayer);
                alphaImageView.invalidate();
                // Switches to the tattoo menu with the commit bar, matching the new layer's IMAGE
                // type.
                activity.replaceFragments(new TattooMenuFragment(), true, new CommitMenuFragment());
            }
        }
    });


    root.findViewById(ViewIds.rotateButton).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.out.println("FragmentText.onClick clicou NO BOTAO ROTATE");
            TattooSettings settings = activity.getTempLayer().getSettings();
            // The angle is truncated to a whole degree for the -180..179 slider; unlike the tattoo
            // menu, this handler leaves TattooMenuFragment.rotation unchanged.
            int progress = (int) settings.angle;
            ProgressMenuFragment fragment = ProgressMenuFragment.newInstance(progress, -180, 179);

            fragment.setListener(new ProgressListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (activity.getTempLayer() != null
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
            activity.confirmDeleteLayer();
        }
    });

    root.findViewById(ViewIds.fontPickerButton).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View root) {
            try {
                // AssetManager.list throws IOException when the folder cannot be read, and the
                // second catch then hides the picker button.
                String list[] = activity.getAssets().list("fonts"); //list == your fonts files at assets/fonts
                List<String> listBig = new ArrayList<String>();
                List<String> listSmall = new ArrayList<String>();
                List<String> listOther = new ArrayList<String>();
                List<String> listCombined = new ArrayList<String>();
                int length = list.length;
                for (int i = 0; i < length; i++) {
                    String tempFontFileName = list[i];
                    if (tempFontFileName.toUpperCase().contains("BARRIKAUSHAN") ||
                            tempFontFileName.toUpperCase().contains("FRIJOLE") ||
                            tempFontFileName.toUpperCase().contains("BARRIO") ||
                            tempFontFileName.toUpperCase().contains("HANALEIFILL") ||
                            tempFontFileName.toUpperCase().contains("PERMANENT") ||
                            tempFontFileName.toUpperCase().contains("SIGMAR") ||
                            tempFontFileName.toUpperCase().contains("UNLOCK") ||
                            tempFontFileName.toUpperCase().contains("CHONBURI") ||
                            tempFontFileName.toUpperCase().contains("LALEZAR")) {
                        listBig.add(list[i]);
                    } else if (tempFontFileName.toUpperCase().contains("CABIN") ||
                            tempFontFileName.toUpperCase().contains("INDIE") ||
                            tempFontFileName.toUpperCase().contains("FREDERICK") ||
                            tempFontFileName.toUpperCase().contains("AMATIS") ||
                            tempFontFileName.toUpperCase().contains("PT_SERIF") ||
                            tempFontFileName.toUpperCase().contains("NIKUKYU")) {
                        listSmall.add(list[i]);
                    } else {
                        listOther.add(list[i]);
                    }
                }
                listSmall.add(0, "Roboto (Default)");
                listCombined.addAll(listSmall);
                listCombined.addAll(listOther);
                listCombined.addAll(listBig);

                System.out.println("FragmentMenuTextTattooCartoon.onClick era para mostart o dialog");
                // The sheet receives the shared option, the tattoo image view and this fragment's
                // view model.
                FontPickerSheet sheet = new FontPickerSheet(activity, option, alpha, getViewModel(TextMenuFragment.this));
                sheet.show();
            } catch (RuntimeException e) {
                // On any failure the picker button is hidden for this view; root here is the
                // clicked view, so findViewById matches the button itself.
                root.findViewById(ViewIds.fontPickerButton).setVisibility(View.GONE);
                e.printStackTrace();

            } catch (Exception e) {
                root.findViewById(ViewIds.fontPickerButton).setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    });

    // The listener is attached only after this call, so no listener is set while this selection is
    // made.
    spinner.setSelection(Integer.MIN_VALUE, false);
    spinner.setOnItemSelectedListener(selectedListener);
}


    /**
     * Seeds the color thumbnail from the option and hands clicks to ColorClickListener, which
     * updates both the option and this thumbnail.
     */
    private void configureColor(final View root, final EditionActivity activity, final ImageViewAlpha alpha, final FontOption option) {
        ColorThumbView colorThumb = root.findViewById(ViewIds.colorThumb);
        colorThumb.setColor(option.getColor());
        colorThumb.invalidate();
        colorThumb.setOnClickListener(
                new ColorClickListener(this, activity, option,
                        colorThumb, alpha));
    }

    /**
     * Returns a style for new text: the first call builds black, non-bold, non-italic Pacifico;
     * later calls make a new FontOption with the given text and the last style's color, bold,
     * italic and typeface, so earlier options are not changed.
     */
    public static FontOption getTextStyle(String text, Activity activity) {
        if (lastTextStyle == null) {
            lastTextStyle = createTextStyle(text, Color.BLACK, false, false, activity, "Pacifico");
        } else {
            Typeface typeface = lastTextStyle.loadedTypeface;
            lastTextStyle = new FontOption(text, lastTextStyle.getColor(), lastTextStyle.isBold(), lastTextStyle.isItalic());
            // The typeface is copied separately because the constructor used here takes only text,
            // color, bold and italic.
            lastTextStyle.loadedTypeface = typeface;
        }
        return lastTextStyle;
    }

    /**
     * If the font file cannot be loaded, the exception is printed and the option is still
     * returned, without the typeface for fontName.
     */
    private static FontOption createTextStyle(String text, int color, boolean bold, boolean italic, Activity activity, String fontName) {
        FontOption option = new FontOption(text, color, bold, italic);
        try {
            option.loadedTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName + ".ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return option;
    }


    public static Bitmap createTextBitmap(Context ctx, FontOption option, ImageViewAlpha alpha) {
        // The target is a quarter of the image view's measured size; before the view is measured
        // both values are 0 and the bitmap is returned unscaled.
        int reqWidth = (int) (alpha.getMeasuredWidth() * 0.25);
        int reqHeight = (int) (alpha.getMeasuredHeight() * 0.25);
        TextView textView = new TextView(ctx);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp);
        textView.setText(option.getText());
        textView.setTextColor(option.getColor());
        textView.setBackgroundColor(Color.TRANSPARENT);
        // setTextSize(30) is in scaled pixels, so the bitmap size depends on the screen density
        // and the font scale.
        textView.setTextSize(30);

        // Each of the four bold and italic combinations picks the matching style over the loaded
        // typeface; a null typeface falls back to the default face in that style.
        if (option.isBold() && option.isItalic()) {
            textView.setTypeface(option.loadedTypeface, android.graphics.Typeface.BOLD_ITALIC);
        } else if (option.isBold() & !option.isItalic()) {
            textView.setTypeface(option.loadedTypeface, android.graphics.Typeface.BOLD);
        } else if (!option.isBold() & option.isItalic()) {
            textView.setTypeface(option.loadedTypeface, android.graphics.Typeface.ITALIC);
        } else {
            textView.setTypeface(option.loadedTypeface, android.graphics.Typeface.NORMAL);
        }

        // measure(0, 0) passes UNSPECIFIED for both sides, so the view reports the natural size of
        // its text.
        textView.measure(0, 0);
        int textViewSize = Math.max(textView.getMeasuredWidth(), textView.getMeasuredHeight());
        System.out.println("FragmentMenuTextTattooCartoon.createTextBitmap textView size : " +
                textView.getMeasuredWidth() + " x " + textView.getMeasuredHeight());
        // dando um espacamento de 20 de cada lado
        textViewSize += 40;
        // The bitmap is square, the larger side plus 40: text measuring 300 x 90 gives a 340 x 340
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(textViewSize, textViewSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Laid out at its measured size so that draw has bounds; in the 300 x 90 example the
        // translate below moves it to (20, 125).
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // calcula a posicao X e Y do texto para ele ficar centralizado
        canvas.translate((textViewSize - textView.getMeasuredWidth()) / 2, (textViewSize - textView.getMeasuredHeight()) / 2);
        textView.draw(canvas);
        // The drawn option becomes the shared style, which is how toggle, color and font changes
        // carry over to the next getTextStyle.
        if (lastTextStyle != option){
            lastTextStyle = option;
        }
        if (reqHeight > 0 && reqWidth > 0) {
            // Only a bitmap larger than the target is scaled, to a square of the smaller target
            // side: a 340 bitmap in a 1080 x 1600 view becomes 270 x 270.
            if (bitmap.getWidth() > reqWidth || bitmap.getHeight() > reqHeight) {
                int minimum = Math.min(reqWidth, reqHeight);
                bitmap = Bitmap.createScaledBitmap(bitmap, minimum, minimum, true);
            }
        }
        return bitmap;
    }

    /**
     * Binds the italic toggle: each click flips the option's flag, syncs the toggle and redraws
     * the text into the image view.
     */
    private void configureItalic(final Activity activity, View root, final ImageViewAlpha alpha, final FontOption option) {

        final ToggleTextView italicToggle = root.findViewById(ViewIds.italicToggle);
        italicToggle.setChecked(option.isItalic());
        italicToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentText.toogleActions() italic ");
                option.setItalic(!option.isItalic());
                italicToggle.setChecked(option.isItalic());
                Bitmap bitmap = createTextBitmap(activity, option, alpha);
                alpha.setBitmap(bitmap);
            }
        });
    }

    private void configureBold(final Activity activity, View root, final ImageViewAlpha alpha, final FontOption option) {
        final ToggleTextView boldToggle = root.findViewById(ViewIds.boldToggle);
        boldToggle.setChecked(option.isBold());
        boldToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FragmentText.toogleActions() toogle bold : ");
                // Flips the flag read from lastTextStyle, which onCreateView and each
                // createTextBitmap call set to this option.
                option.setBold(!getLastTextStyle().isBold());
                boldToggle.setChecked(option.isBold());
                Bitmap bitmap = createTextBitmap(getContext(), option, alpha);
                alpha.setBitmap(bitmap);
            }
        });
    }

    /**
     * Static accessor that the font picker click uses to pass this fragment's view model to the
     * sheet.
     */
    static FontViewModel getViewModel(TextMenuFragment textMenuFragment) {
        return textMenuFragment.viewModel;
    }

    static FontOption getLastTextStyle(){ return lastTextStyle; }

    @Override
    public void onDetach() {
        System.out.println("FragmentMenuTextTattooCartoon.onDetach");
        super.onDetach();
    }
}
