package br.com.jalsavex.photo.tattoosimulator.crop;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import helpers.BitmapData;
import info.BitmapInfo;

import java.io.IOException;

/**
 * Crop screen for an image picked as a new tattoo: the picture under CropView's frame, three frame
 * shapes, Cancel and Done. EditionActivity starts it for request 23 with the "BitmapData" extra and
 * the image uri as data, and reads "data", "cropDone" and the uri back.
 */
public class CropActivity extends AppCompatActivity {

    private CropView cropView;
    private BitmapData bitmapData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCrop);
        cropView = findViewById(IdRes.cropView);

        // The uri is not serialised with BitmapData, so it is taken from the intent data.
        bitmapData = (BitmapData) getIntent().getSerializableExtra("BitmapData");
        bitmapData.setUri(getIntent().getData());

        BitmapInfo info = new BitmapInfo();
        info.source = bitmapData;
        try {
            info.bitmap = bitmapData.loadBitmap(this);
        } catch (IOException e) {
            // Nothing to crop: the editor gets RESULT_CANCELED and adds no layer.
            e.printStackTrace();
            finish();
            return;
        }
        cropView.setImageBitmap(info);

        findViewById(IdRes.cropPortrait).setOnClickListener(v -> cropView.setMode(CropView.AspectMode.PORTRAIT));
        findViewById(IdRes.cropLandscape).setOnClickListener(v -> cropView.setMode(CropView.AspectMode.LANDSCAPE));
        findViewById(IdRes.cropSquare).setOnClickListener(v -> cropView.setMode(CropView.AspectMode.SQUARE));

        findViewById(IdRes.cropCancel).setOnClickListener(v -> {
            // An explicit false tells the editor the crop was cancelled.
            setResult(RESULT_OK, new Intent().putExtra("cropDone", false));
            finish();
        });
        findViewById(IdRes.cropDone).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("data", cropView.getCurrentBitmapInfo());
            result.putExtra("cropDone", true);
            // Put back as data, since BitmapInfo.source loses it on the way.
            result.setData(bitmapData.getUri());
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
