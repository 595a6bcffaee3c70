package br.com.jalsavex.photo.tattoosimulator.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.colorpicker.PhotoUtil;
import app.colorpicker.TattooRenderer;
import app.tattoo.sim.TattooSettings;
import app.tattoo.sim.TattooTool;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.cartoon.CartoonUtil;
import br.com.jalsavex.photo.tattoosimulator.ui.PopupLayers;

/**
 * The editing canvas. It shows the photo fitted in the view (the "rosto" settings: scaleX/scaleY
 * the photo's scale, positionX/Y its top-left in the view) with the committed layers burned into
 * its pixels, and the layer being edited (the temp layer) on top, with its frame and handles.
 * Layer settings are in view coordinates; TattooRenderer maps them to photo pixels.
 */
public class ImageViewAlpha extends AppCompatImageView {

    private EditionActivity activity;
    private Bitmap imageBitmap;
    private final TattooSettings rostoState = new TattooSettings();
    // photo + committed layers, as pixels at the photo's width and as a bitmap
    private int[] basePixels;
    private Bitmap baseBitmap;
    // base + the temp layer burned in
    private Bitmap displayBitmap;
    private final List<TattooLayer> items = new ArrayList<>();
    private TattooLayer tempItem;
    private final PopupLayers popupLayers = new PopupLayers();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageViewAlpha(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(EditionActivity activity) {
        this.activity = activity;
    }

    /**
     * The photo to edit. The committed layers are burned into it again.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        imageBitmap = bm;
        placePhoto();
        renderBase();
        commitTempItem();
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public TattooSettings getRostoState() {
        return rostoState;
    }

    public TattooLayer getTempItem() {
        return tempItem;
    }

    public List<TattooLayer> getItems() {
        return items;
    }

    /**
     * A new layer (or an applied copy) becomes the one edited, centred in the view.
     */
    public void setTempLayer(TattooLayer layer) {
        popupLayers.closeAndDestroy();
        tempItem = layer;
        TattooSettings settings = layer.getSettings();
        // its size on screen, as TattooLayer.drawBitmap keeps it
        settings.currentWidth = layer.getOriginalBitmap().getWidth() * settings.scaleX;
        settings.currentHeight = layer.getOriginalBitmap().getHeight() * settings.scaleY;
        settings.positionX = (getWidth() - settings.currentWidth) / 2f;
        settings.positionY = (getHeight() - settings.currentHeight) / 2f;
        invalidate();
    }

    /**
     * Burns the temp layer into the display; the temp layer stays the one edited.
     */
    public void commitTempItem() {
        if (basePixels == null) {
            return;
        }
        if (tempItem == null) {
            displayBitmap.setPixels(basePixels, 0, imageBitmap.getWidth(), 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        } else {
            TattooRenderer.renderTattoo(tempItem, basePixels, displayBitmap, rostoState, null, tempItem.getOpacity());
        }
        invalidate();
    }

    public void refresh() {
        commitTempItem();
    }

    /**
     * Ends the edit: the display (base + temp layer) becomes the base and the temp layer joins the
     * committed ones.
     */
    public void resetState() {
        if (tempItem != null && !items.contains(tempItem)) {
            items.add(tempItem);
        }
        tempItem = null;
        if (displayBitmap != null) {
            displayBitmap.getPixels(basePixels, 0, imageBitmap.getWidth(), 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            baseBitmap = displayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        popupLayers.closeAndDestroy();
        invalidate();
    }

    public void removeTempItem() {
        items.remove(tempItem);
        tempItem = null;
        commitTempItem();
    }

    /**
     * A committed layer becomes the one edited; redrawLayers then leaves it out of the base.
     */
    public void editLayer(TattooLayer layer) {
        popupLayers.closeAndDestroy();
        items.remove(layer);
        tempItem = layer;
    }

    /**
     * The re-edited layer is drawn live and selected, with no gesture left over.
     */
    public void prepareEditing() {
        tempItem.markAsEdition();
        tempItem.actionUp();
        tempItem.getSettings().tool = TattooTool.SELECT;
        invalidate();
    }

    /**
     * Rebuilds the base from the photo and the committed layers. Runs off the UI thread.
     */
    public static void redrawLayers(ImageViewAlpha view) {
        view.renderBase();
        view.postInvalidate();
    }

    /**
     * New pixels for the temp layer (a re-rendered text).
     */
    public void setBitmap(Bitmap bmp) {
        tempItem.updateBitmap(bmp);
        refresh();
    }

    /**
     * Draws a committed layer onto the photo decoded for saving (srcWidth x srcHeight is the size of
     * the photo this view shows).
     */
    public void drawLayerOnBitmap(int sampleSize, int srcWidth, int srcHeight, TattooLayer layer, Bitmap out) {
        TattooRenderer.renderTattooScaled(sampleSize, srcWidth, srcHeight, layer, basePixels, out, rostoState, null, layer.getOpacity());
    }

    /**
     * Writes the picture as shown (photo and layers) to a new PNG in Pictures/TattooSimulator.
     */
    public Uri getImageUri() throws Exception {
        PhotoUtil photoUtil = new PhotoUtil();
        String fileName = photoUtil.createFileName("png");
        Uri uri;
        OutputStream out;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "TattooSimulator");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            out = resolver.openOutputStream(uri);
        } else {
            File file = new File(photoUtil.getAppDir(), fileName);
            uri = Uri.fromFile(file);
            out = new FileOutputStream(file);
        }
        try {
            displayBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return uri;
    }

    /**
     * Fits the photo in the view, centred, and moves the layers with it.
     */
    private void placePhoto() {
        if (imageBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / imageBitmap.getWidth(), (float) getHeight() / imageBitmap.getHeight());
        float left = (getWidth() - imageBitmap.getWidth() * scale) / 2f;
        float top = (getHeight() - imageBitmap.getHeight() * scale) / 2f;
        // the layers keep their place on the photo when the view's size (with the menus) moves it
        float ratio = scale / rostoState.scaleX;
        List<TattooLayer> layers = new ArrayList<>(items);
        if (tempItem != null) {
            layers.add(tempItem);
        }
        for (TattooLayer layer : layers) {
            TattooSettings settings = layer.getSettings();
            settings.positionX = left + (settings.positionX - rostoState.positionX) * ratio;
            settings.positionY = top + (settings.positionY - rostoState.positionY) * ratio;
            settings.scaleX *= ratio;
            settings.scaleY *= ratio;
            settings.currentWidth *= ratio;
            settings.currentHeight *= ratio;
        }
        rostoState.scaleX = scale;
        rostoState.scaleY = scale;
        rostoState.positionX = left;
        rostoState.positionY = top;
    }

    private void renderBase() {
        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        int[] pixels = new int[width * height];
        imageBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        base.setPixels(pixels, 0, width, 0, 0, width, height);
        for (TattooLayer layer : items) {
            TattooRenderer.renderTattoo(layer, pixels, base, rostoState, null, layer.getOpacity());
            base.getPixels(pixels, 0, width, 0, 0, width, height);
        }
        basePixels = pixels;
        baseBitmap = base;
        displayBitmap = base.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePhoto();
    }

    /**
     * While the temp layer is touched or adjusted (tool not NONE) it is drawn live over the base;
     * otherwise the display, where it is burned in, is shown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (displayBitmap == null) {
            return;
        }
        boolean live = tempItem != null && tempItem.getSettings().tool != TattooTool.NONE;
        canvas.save();
        canvas.translate(rostoState.positionX, rostoState.positionY);
        canvas.scale(rostoState.scaleX, rostoState.scaleY);
        canvas.drawBitmap(live ? baseBitmap : displayBitmap, 0, 0, paint);
        canvas.restore();
        if (tempItem != null) {
            if (live) {
                tempItem.drawBitmap(canvas, tempItem.getOpacity());
            }
            RectF rect = tempItem.getScreenPosition();
            CartoonUtil.drawSelected(canvas, rect);
            CartoonUtil.drawActions(getResources(), canvas, rect);
        }
    }

    /**
     * With a temp layer: drag its body to move it, its bottom-right handle to scale, its top-left
     * handle to rotate. Without: a tap over committed layers lists them to pick one to edit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (tempItem != null) {
            TattooSettings settings = tempItem.getSettings();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF rect = tempItem.getScreenPosition();
                    settings.tool = CartoonUtil.intersectsAction(getResources(), x, y, rect);
                    tempItem.storePoint(x, y);
                    settings.moving = rect.contains(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // only after this view's own touch-down
                    if (settings.tool != TattooTool.NONE) {
                        tempItem.setPosition(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tempItem.actionUp();
                    refresh();
                    break;
            }
            invalidate();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            popupLayers.closeAndDestroy();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && activity != null) {
            List<TattooLayer> hits = new ArrayList<>();
            for (TattooLayer layer : items) {
                if (layer.getScreenPosition().contains(x, y)) {
                    hits.add(layer);
                }
            }
            if (!hits.isEmpty()) {
                popupLayers.createPopup(getWidth(), activity, getResources(), hits);
                popupLayers.show(this, getWidth(), getHeight(), x, y);
            }
        }
        return true;
    }
}
