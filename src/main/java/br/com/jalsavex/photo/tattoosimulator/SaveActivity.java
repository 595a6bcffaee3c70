/*
 * Shows the picture at the intent's data uri, scaled by PhotoUtil.loadUri to fit the largest
 * texture size, and builds the share buttons. PhotoUtil.getShareTargets supplies one target per
 * app, and each gets a button that shares the same uri to that package. A generic share button
 * sends the uri through PhotoUtil.shareFile.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.colorpicker.PhotoUtil;
import app.colorpicker.TextureUtils;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

import java.io.IOException;

/**
 * Shows the saved picture given as the intent data (a MediaStore content uri on Android 10+, a
 * file uri below) with a button per installed social app and a generic share button.
 */
public class SaveActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySave);

        final Uri uri = getIntent().getData();
        final PhotoUtil photoUtil = new PhotoUtil();

        // The same limit bounds width and height, so the bitmap fits within the device's texture
        // limit on both sides.
        final int maxImageSize = TextureUtils.getMaxTextureSize(this);
        try
        {
            ImageView savedImage = findViewById(IdRes.savedImage);
            savedImage.setImageBitmap(photoUtil.loadUri(getContentResolver(), uri,
                    maxImageSize, maxImageSize));
        } catch (IOException e)
        {
            // A failed load only leaves the preview empty; the share buttons are still built and
            // share the same uri.
            e.printStackTrace();
        }

        LinearLayout shareTargets = findViewById(IdRes.shareTargets);
        for (final PhotoUtil.ShareTarget target : photoUtil.getShareTargets(this))
        {
            Button button = new Button(this);
            button.setText(target.title);
            // Each button captures its own target's package, and all of them share the one uri
            // from the intent.
            button.setOnClickListener(v -> photoUtil.shareToPackage(this, target.packageName, uri));
            shareTargets.addView(button);
        }

        findViewById(IdRes.shareButton).setOnClickListener(v -> photoUtil.shareFile(this, uri));
    }
}
