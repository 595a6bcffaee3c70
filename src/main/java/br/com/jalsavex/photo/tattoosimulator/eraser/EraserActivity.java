package br.com.jalsavex.photo.tattoosimulator.eraser;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;

/**
 * Eraser screen for the layer being edited, started by EditionActivity for request 24. The photo
 * is shown with the layer placed as "estado" (the layer's settings) and "estadoFoto" (the canvas's
 * photo placement) say, and a finger rubs the layer out. Done puts the erased bitmap into the
 * layer's item and returns RESULT_OK; Cancel and Back leave the layer whole.
 */
public class EraserActivity extends AppCompatActivity {

    /**
     * Set by EditionActivity before it starts this screen: the layer's item, its bitmap, the
     * photo the canvas shows and the photo as loaded.
     */
    public static TattooItem layerItem;
    public static Bitmap layerBitmap;
    public static Bitmap imageBitmap;
    public static Bitmap sourceBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityEraser);
        final EraserView eraserView = findViewById(IdRes.eraserView);

        // Erased on a copy, so Cancel has nothing to undo.
        final Bitmap erased = layerBitmap.copy(Bitmap.Config.ARGB_8888, true);
        eraserView.setImages(imageBitmap, erased,
                (TattooSettings) getIntent().getSerializableExtra("estado"),
                (TattooSettings) getIntent().getSerializableExtra("estadoFoto"));

        findViewById(IdRes.eraserCancel).setOnClickListener(v -> finish());
        findViewById(IdRes.eraserDone).setOnClickListener(v -> {
            // setOriginalBitmap also refreshes the item's pixel cache.
            layerItem.setOriginalBitmap(erased);
            layerBitmap = layerItem.getOriginalBitmap();
            setResult(RESULT_OK);
            finish();
        });
    }
}
