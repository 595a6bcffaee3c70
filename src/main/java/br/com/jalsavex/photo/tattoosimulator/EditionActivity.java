/*
 * An Android screen that decodes a photo named by its launching intent, shows it as the background
 * of an ImageViewAlpha canvas, and lets the user place tattoo artwork, gallery images or typed
 * text on it as layers. onCreate shows a progress bar, posts the image load, and installs a base
 * pair of menu fragments. Each new layer becomes the canvas's temporary layer and pushes a
 * menu/commit fragment pair as one back-stack entry. Back and commit actions pop those entries and
 * commit the temporary layer when leaving the last one. Results from the image picker, crop screen
 * and eraser return through onActivityResult keyed by 21, 23 and 24, and saving runs through a
 * storage-permission check, a size/format dialog and SaveTask.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jalsavex.photo.tattoosimulator.crop.CropActivity;
import br.com.jalsavex.photo.tattoosimulator.eraser.EraserActivity;
import br.com.jalsavex.photo.tattoosimulator.gallery.ActivityGallery;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import res.SheetIds;

import save.ImageState;
import save.SaveTask;

import helpers.BitmapData;
import app.colorpicker.PhotoUtil;
import app.colorpicker.DensityUtils;
import app.colorpicker.Size;
import app.colorpicker.PremiumFacade;
import app.colorpicker.PermissionUtils;
import app.colorpicker.SaveImageTask;
import app.colorpicker.TattooAdapter;
import app.colorpicker.TextureUtils;

import app.editor.fragments.AppStrings;
import app.editor.fragments.ColorResources;
import app.editor.fragments.CommitMenuFragment;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.editor.fragments.RollbackMenuFragment;
import app.editor.fragments.TattooMenuFragment;
import app.editor.fragments.TextMenuFragment;
import app.editor.fragments.ToolMenuFragment;

import app.tattoo.sim.CartoonFactory;
import app.tattoo.sim.FontOption;
import app.tattoo.sim.TattooItem;

import info.BitmapInfo;

import logging.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The editing screen's activity: it owns the decoded background bitmap, switches the menuContainer
 * and actionContainer fragments, and routes the results of the screens it starts for result.
 */
public class EditionActivity extends AppCompatActivity
{
    /**
     * Created in onCreate with the storage permission set and handed to PermissionUtils when the
     * save picker needs permission first.
     */
    public MultiplePermissionsRequester permissionsRequester;
    /**
     * Passed to decodeScaled while loading from a uri. showSaveOptions compares its width and
     * height with the bitmap's to decide whether to offer a choice of output size.
     */
    private final Size canvasInfo = new Size();
    /**
     * The RGB_565 background bitmap this activity owns. It is recycled when replaced and in
     * onDestroy, and handed to the eraser through a static field.
     */
    private Bitmap currentBitmap;

    /**
     * Holds whichever of the save-options dialog or the error dialog was created last; each new
     * one overwrites it.
     */
    private androidx.appcompat.app.AlertDialog alertDialog;

    /**
     * The tattoo picker sheet built most recently by evtShowTattooOptions, kept so that a second
     * tap can close it instead of opening another.
     */
    private BottomSheetDialog bottomSheet;

    /**
     * Returns the canvas's temporary layer, the one currently being placed or edited before it is
     * committed.
     */
    public TattooLayer getTempLayer()
    {
        ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        return canvasView.getTempItem();
    }

    public ImageViewAlpha getCanvasView()
    {
        return findViewById(IdRes.canvas);
    }

    /**
     * Looks up the same canvas view as getCanvasView, so both callers operate on one
     * ImageViewAlpha.
     */
    public ImageViewAlpha getCanvasOverlay()
    {
        return findViewById(IdRes.canvas);
    }

    /**
     * Null-safe redraw request; it does nothing if the layout has no canvas view.
     */
    public void invalidateCanvas()
    {
        ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if (canvasView != null)
        {
            canvasView.invalidate();
        }
    }

    /**
     * Builds and shows the save dialog with an output-size spinner and a JPG/PNG spinner; on Save
     * it starts SaveTask with the source's full dimensions, the chosen sample size and the chosen
     * format.
     */
    public void showImageFormatPicker()
    {
        try
        {
            final String[] formats = {"JPG", "PNG"};

            // Passing 0 for both bounds asks only for the source's full dimensions. The result can
            // be null when the intent names no image, in which case formatDimensions yields empty
            // labels.
            final BitmapFactory.Options sizeOptions = getSampleOptions(0, 0);


            final int[] sampleSizes = {8, 4, 2, 1};

            final String[] sizeLabels = new String[4];
            // Fills index i with the dimensions divided by i+1. For a 4000x3000 source the labels
            // are 4000x3000, 2000x1500, 1333x1000 and 1000x750, because the division is integer.
            for (int sampleSize = 4; sampleSize >= 1; sampleSize--)
            {
                sizeLabels[sampleSize - 1] =
                        formatDimensions(sizeOptions, sampleSize);
            }

            final ArrayAdapter<String> sizes =
                    new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

            sizes.add(formatDimensions(sizeOptions, sampleSizes[0]));
            sizes.add(formatDimensions(sizeOptions, sampleSizes[1]));
            sizes.add(formatDimensions(sizeOptions, sampleSizes[2]));
            sizes.add(formatDimensions(sizeOptions, sampleSizes[3]));

            // choose a size and format
            final androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(this);

            LayoutInflater li = getLayoutInflater();
            View view = li.inflate(LayoutIds.saveOptionsDialog, null);

            Spinner sizeSpinner = view.findViewById(IdRes.sizeSpinner);

            final ArrayAdapter<String> spinnerArrayAdapter =
                    new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item,
                            sizeLabels);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            sizeSpinner.setAdapter(spinnerArrayAdapter);

            Spinner formatSpinner = view.findViewById(IdRes.formatSpinner);
            final ArrayAdapter<String> spinnerArrayAdapterFormat = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    formats);
            spinnerArrayAdapterFormat.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            formatSpinner.setAdapter(spinnerArrayAdapterFormat);

            builder.setTitle(AppStrings.saveDialogTitle);
            builder.setView(view);

            // The two help icons carry tooltips; their click listeners call performLongClick so a
            // plain tap also shows the tooltip.
            View freeButton = view.findViewById(IdRes.freeHelp);
            View businessButton = view.findViewById(IdRes.businessHelp);
            TooltipCompat.setTooltipText(freeButton, getString(AppStrings.freeTooltip));
            TooltipCompat.setTooltipText(businessButton, getString(AppStrings.businessTooltip));

            businessButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    businessButton.performLongClick();
                }
            });

            freeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    freeButton.performLongClick();
                }
            });

            // The spinner position maps straight to a sample size of position+1. Picking the third
            // label (position 2) sends 3, which matches the 1333x1000 label in the example above.
            builder.setPositiveButton(AppStrings.save,
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog,
                                            final int which)
                        {
                            dialog.dismiss();
                            final int index = sizeSpinner
                                    .getSelectedItemPosition();
                            final int fsampleSize = index + 1;
                            Logger.log("EditionActivity.onClick escolheu : " + formatDimensions(sizeOptions,
                                    fsampleSize) + " sampleSize : " + fsampleSize);

                            // Position 0 of the format spinner is JPG and becomes JPEG; any other
                            // position stays PNG.
                            Bitmap.CompressFormat oformat = Bitmap.CompressFormat.PNG;
                            if (formatSpinner.getSelectedItemPosition() == 0)
                            {
                                oformat = Bitmap.CompressFormat.JPEG;
                            }
                            final Bitmap.CompressFormat format = oformat;

                            // The progress dialog is handed to SaveTask, which is responsible for
                            // closing it once saving ends.
                            final ProgressDialog diag =
                                    new ProgressDialog(EditionActivity.this);
                            diag.setMessage(getString(AppStrings.saving));
                            diag.show();
                            new SaveTask(EditionActivity.this,
                                    sizeOptions.outWidth,
                                    sizeOptions.outHeight,
                                    diag,
                                    fsampleSize,
                                    format).execute();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable tr)
        {
            // The catch covers only building and showing the dialog; the Save callback runs later,
            // outside this try block.
            tr.printStackTrace();
        }
    }

    /**
     * Uses the device's maximum texture size as the bound for both sides of the decoded
     * background, so the canvas can draw it as a single texture.
     */
    private int getMaxImageSize()
    {
        return TextureUtils.getMaxTextureSize(this);
    }

    /**
     * Returns "WxH" of the source divided by sampleSize with integer division, or an empty string
     * when the options are null.
     */
    private String formatDimensions(final BitmapFactory.Options options,
                                    final int sampleSize)
    {
        if (options == null) return "";

        return ((options.outWidth / sampleSize) + "x" + (options.outHeight /
                sampleSize));
    }

    /**
     * Runs from a runnable posted on the root view in onCreate, so loading starts after the first
     * layout pass.
     */
    private void loadImageAfterLayout(View view)
    {
        loadImageFromIntent(view);
    }

    /**
     * Routes the three request codes this activity starts: 21 for the image pick, 23 for the crop
     * screen and 24 for the eraser. A result other than RESULT_OK, or an unknown code, does
     * nothing.
     */
    private void handleImageResult(int requestCode, int resultCode,
                                   Intent intent)
    {
        // A picked image is not used directly; it goes to CropActivity, limited to a 150dp square,
        // and returns here as request 23.
        if ((requestCode == 21) && (resultCode == RESULT_OK) && (intent != null))
        {
            final Uri uri = intent.getData();
            if (uri != null)
            {
                final int maxDimenPx =
                        DensityUtils.dpToPx(getResources(), 150f);

                BitmapData bitmapData = new BitmapData(uri);
                bitmapData.setMaxSize(maxDimenPx, maxDimenPx);

                Intent cropCardIntent = new Intent(this, CropActivity.class);
                cropCardIntent.putExtra("BitmapData", bitmapData);
                cropCardIntent.setData(bitmapData.getUri());
                startActivityForResult(cropCardIntent,
                        23);
            }
        } else if ((requestCode == 23) && (resultCode == RESULT_OK) &&
                (intent != null))
        {
            // A missing cropDone extra counts as a finished crop; only an explicit false shows the
            // cancel message and stops here.
            boolean cropDone = true;
            if (intent.hasExtra("cropDone"))
            {
                cropDone = intent.getBooleanExtra("cropDone", true);
            }

            if (!cropDone)
            {
                Toast.makeText(this, getString(AppStrings.cropCancelled), Toast.LENGTH_LONG)
                        .show();
                return;
            }

            final int maxDimenPx = DensityUtils.dpToPx(getResources(), 150f);

            final ImageViewAlpha canvasView =
                    findViewById(IdRes.canvas);

            Logger.log("EditionActivity.loadExternalImage ImageViewAlpha bmp : " + canvasView.getImageBitmap());

            // The decode and layer setup run in a posted runnable so they happen on the UI thread
            // after the current frame, with the canvas already laid out.
            canvasView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    BitmapInfo info = (BitmapInfo) intent.getExtras()
                            .getSerializable("data");

                    // The crop result's own data uri replaces the source uri in the returned
                    // BitmapInfo before decoding.
                    info.source.setUri(intent.getData());

                    Logger.log("ActivityEdition.onActivityResult " + info);

                    PhotoUtil photoUtil = new PhotoUtil();
                    Bitmap bitmap = null;
                    try
                    {
                        // A decode failure shows a toast and leaves the bitmap null, so no layer
                        // is added.
                        bitmap = photoUtil.decodeBitmapInfo(info, getBaseContext());
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                        Toast.makeText(EditionActivity.this, getString(AppStrings.tattooLoadError),
                                Toast.LENGTH_LONG).show();
                    }

                    if (bitmap != null)
                    {
                        // Scales by the smaller ratio so the image fits a maxDimenPx square with
                        // its aspect ratio kept. With maxDimenPx 300, a 1200x600 image gives 0.25
                        // and 0.5, so it becomes 300x150. A 100x50 image gives 3 and 6, so it is
                        // enlarged to 300x150.
                        double widthScale =
                                (double) maxDimenPx / (double) bitmap.getWidth();
                        double heightScale = (double) maxDimenPx /
                                (double) bitmap.getHeight();
                        double scale = widthScale < heightScale ? widthScale
                                : heightScale;

                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                (int) ((double) bitmap.getWidth() * scale),
                                (int) ((double) bitmap.getHeight() * scale),
                                false);

                        // The same scaled bitmap serves as both original and preview. The layer
                        // starts at half scale and becomes the canvas's temporary layer before the
                        // editing menus are shown.
                        TattooItem item = new TattooItem();
                        item.setOriginalBitmap(bitmap);
                        item.setPreviewBitmap(bitmap);

                        TattooLayer layer =
                                new TattooLayer(item, TattooLayer.LayerType.IMAGE);
                        layer.setScale(0.5d);

                        canvasView.setTempLayer(layer);

                        Logger.log("ActivityEdition.onActivityResult() imagem carregada com sucesso " + bitmap.getWidth() +
                                " x " + bitmap.getHeight());

                        // cria o fragmento de edicao de imagem
                        canvasView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Logger.log("ActivityEdition.onActivityResult(...). criando fragmento de edicao");
                                // Posting again lets the new temporary layer settle before the
                                // tattoo menu and commit bar replace the current menus as one
                                // back-stack entry.
                                replaceFragments(new TattooMenuFragment(),
                                        true,
                                        new CommitMenuFragment());

                                canvasView.invalidate();
                            }
                        });
                    }
                }
            });
        } else if ((requestCode == 24) && (resultCode == RESULT_OK))
        {
            Logger.log("EditionActivity.loadExternalImage requestCode == ERASER_IMAGE && resultCode == RESULT_OK");
            Logger.log("EditionActivity.loadExternalImage getBackStackEntryCount() : " + getSupportFragmentManager().getBackStackEntryCount());

            // After the eraser returns, the edited temporary layer is committed to the canvas. If
            // there is no temporary layer, the whole back stack is popped so the menus return to
            // the base tool menu.
            final ImageViewAlpha canvasView = findViewById(IdRes.canvas);

            if (canvasView != null)
            {
                canvasView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (canvasView.getTempItem() != null)
                        {
                            canvasView.commitTempItem();
                            canvasView.invalidate();
                        } else
                        {
                            Logger.log("EditionActivity.run EVITANDO ERRO");
                            popFragment();
                        }
                    }
                });
            }
        }
    }


    /**
     * Chooses the source in this order: a "uri" parcelable, a "filePath" extra, then the intent's
     * data uri. Each is decoded within the texture limit and the result goes to setEditedBitmap;
     * with none present, nothing is decoded.
     */
    private void loadImageFromIntent(View view)
    {
        Bundle extras = getIntent().getExtras();

        final int maxImageSize = getMaxImageSize();

        try
        {
            // Both uri branches use decodeScaled with canvasInfo; the filePath branch decodes by
            // sample size and does not touch canvasInfo.
            if ((extras != null) && (extras.getParcelable("uri") != null))
            {
                final Uri uri = extras.getParcelable("uri");

                final PhotoUtil photoUtil = new PhotoUtil();
                setEditedBitmap(photoUtil.decodeScaled(getContentResolver(),
                        uri, maxImageSize, maxImageSize, canvasInfo));

            } else if ((extras != null) && extras.containsKey("filePath"))
            {
                final String filePath =
                        extras.get("filePath").toString();

                final PhotoUtil photoUtil = new PhotoUtil();
                // The texture limit is a size, not a sample size: the sample is the one that fits it.
                setEditedBitmap(photoUtil.decodeFile(filePath, photoUtil.readFileOptions(filePath,
                        maxImageSize, maxImageSize).inSampleSize));

            } else
            {
                if (getIntent().getData() != null)
                {
                    final Uri uri = getIntent().getData();

                    final PhotoUtil photoUtil = new PhotoUtil();
                    setEditedBitmap(photoUtil.decodeScaled(getContentResolver(),
                            uri, maxImageSize, maxImageSize, canvasInfo));
                }
            }
        } catch (Exception e)
        {
            // Any decode exception ends in a non-cancelable error dialog whose only button closes
            // the activity.
            showErrorAndExit(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null bitmap means the load failed, so the activity shows the error and exits instead of
     * showing an empty canvas.
     */
    private void setEditedBitmap(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            showErrorAndExit(getString(AppStrings.imageLoadError));
            return;
        }

        // The conversion may recycle the incoming bitmap, so only the returned one may be used
        // after this point.
        Bitmap nativeBitmap = toRgb565(bitmap);
        // The previous background is recycled before the field is overwritten, so each load
        // replaces it rather than keeping both in memory.
        if (currentBitmap != null && !currentBitmap.isRecycled())
        {
            try
            {
                currentBitmap.recycle();
            } catch (Throwable ignored)
            {
            }
        }

        currentBitmap = nativeBitmap;

        final ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if (canvasView != null)
        {
            // Clearing Glide first cancels any Glide request tied to the canvas, so it cannot
            // later replace the bitmap set here.
            Glide.with(this).clear(canvasView);
            canvasView.setImageBitmap(currentBitmap);
            canvasView.invalidate();
        }
        // The progress bar shown in onCreate stays visible until a bitmap arrives here.
        setProgressVisible(false);
    }

    /**
     * Shows the saving layout in a dialog and starts SaveImageTask with that dialog; the boolean
     * argument is not read in this method.
     */
    private void showSaveDialog(boolean imageSize)
    {
        LayoutInflater inflater = getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflater.inflate(LayoutIds.savingDialog,
                null));
        final Dialog dialog = builder.create();
        dialog.show();

        new SaveImageTask(EditionActivity.this, dialog)
                .execute();
    }

    private void showErrorAndExit(String message)
    {
        AlertDialog.Builder alertBuilder =
                new AlertDialog.Builder(this);
        alertBuilder.setMessage(message);
        // Non-cancelable, so back or an outside tap cannot dismiss it; the Close button, which
        // finishes the activity, is the only way out.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(AppStrings.close,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
        alertBuilder.show();
    }

    /**
     * When canvasInfo and the bitmap sizes differ, the user picks between the image size and the
     * canvas size; when they match, saving starts directly.
     */
    private void showSaveOptions()
    {
        if ((canvasInfo.width !=
                currentBitmap.getWidth()) ||
                (canvasInfo.height != currentBitmap.getHeight()))
        {
            Logger.log("EditionActivity.showSaveOption");

            final ImageViewAlpha canvasView = findViewById(IdRes.canvas);

            Logger.log("EditionActivity.showSaveOption tamanho do canvas : " + canvasView.getMeasuredWidth() + " x " +
                    canvasView.getMeasuredHeight());

            // A plain dialog without a title, stretched to full width, holding the two size radio
            // buttons and the save button.
            final Dialog d = new Dialog(EditionActivity.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(LayoutIds.saveSizeDialog, null);
            d.setContentView(dialogLayout);
            d.getWindow()
                    .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);

            RadioButton radioImageSize =
                    dialogLayout.findViewById(IdRes.radioImageSize);
            RadioButton radioCanvasSize = dialogLayout.findViewById(IdRes.radioCanvasSize);

            final int imageWidth = currentBitmap.getWidth();
            final int imageHeight = currentBitmap.getHeight();

            radioImageSize.setText(imageWidth + " x " + imageHeight);
            radioCanvasSize.setText(canvasInfo.width + " x " + canvasInfo.height);

            dialogLayout.findViewById(IdRes.saveButton)
                    .setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            d.dismiss();
                            // The checked state of the image-size radio is passed along as the
                            // choice.
                            showSaveDialog(radioImageSize.isChecked());
                        }
                    });

            d.show();
        } else
        {
            showSaveDialog(true);
        }
    }

    private void setProgressVisible(boolean visible)
    {
        ContentLoadingProgressBar pb =
                findViewById(IdRes.progress);
        setProgressBarVisible(pb, visible);
    }

    /**
     * Decodes the uri at the given sample size and wraps it as an ImageState; a null decode
     * becomes an IOException carrying the load-error text.
     */
    private ImageState loadBitmapFromUri(Uri uri, int sampleSize) throws Throwable
    {
        Bitmap original = new PhotoUtil().decodeUri(getContentResolver(), uri, sampleSize);
        if (original == null)
        {
            throw new IOException(getString(AppStrings.imageLoadError));
        }

        return createLoadResult(original, sampleSize);
    }

    /**
     * Same as loadBitmapFromUri but for a file path, with the same IOException on a null decode.
     */
    private ImageState loadBitmapFromPath(String path, int sampleSize) throws Throwable
    {
        Bitmap original = new PhotoUtil().decodeFile(path, sampleSize);
        if (original == null)
        {
            throw new IOException(getString(AppStrings.imageLoadError));
        }

        return createLoadResult(original, sampleSize);
    }

    /**
     * Replaces only the menu container, optionally adding a back-stack entry. Failures are only
     * printed, for example a commit attempted after the state has been saved.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.menuContainer,
                    fragment);
            if (addToBackStack)
            {
                transaction.addToBackStack(null);
            }
            transaction.commit();
        } catch (Throwable tr)
        {
            tr.printStackTrace();
        }
    }

    /**
     * Both containers change in a single transaction, so one back-stack entry holds the pair and
     * one pop restores both the previous menu and the previous action bar.
     */
    public void replaceFragments(Fragment firstFragment,
                                 boolean addToBackStack,
                                 Fragment secondFragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(IdRes.actionContainer,
                secondFragment);
        transaction.replace(IdRes.menuContainer,
                firstFragment);

        if (addToBackStack)
        {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * popBackStack with a null name and the inclusive flag removes every entry, returning to the
     * base tool/rollback pair installed in onCreate.
     */
    private void popFragment()
    {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The Yes button finishes the activity; No has a null listener, so it only closes the dialog.
     */
    private void showExitConfirm()
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(getString(AppStrings.exitConfirmMessage));

        dialog.setPositiveButton(getString(AppStrings.exitConfirmYes),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
        dialog.setNegativeButton(getString(AppStrings.exitConfirmNo),
                null);
        dialog.show();
    }

    /**
     * Returns true only when a sheet was showing and has just been dismissed, which lets callers
     * treat the tap as handled.
     */
    private boolean dismissBottomSheet()
    {
        if ((bottomSheet != null) && (bottomSheet.isShowing()))
        {
            bottomSheet.dismiss();
            return true;
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data)
    {
        Logger.log("ActivityEdition.onActivityResult() " + requestCode);
        // Request-specific handling runs before the superclass call, so fragments also receive the
        // result afterwards.
        handleImageResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        Logger.log("EditionActivity.onBackPressed");
        // Back is routed through handleBack, so the system key and the on-screen rollback button
        // behave the same.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        permissionsRequester = new MultiplePermissionsRequester(this, PermissionUtils.storagePermissions());

        Logger.log("EditionActivity.onCreate");

        // The window feature must be requested before setContentView, because it cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(LayoutIds.activityEdition);

        final View rootView =
                findViewById(IdRes.root);

        Logger.log("EditionActivity.onCreate rootView antes : " + rootView.getMeasuredWidth() + " x " +
                rootView.getMeasuredHeight());
        // The progress bar stays visible until setEditedBitmap hides it. Loading is posted so it
        // runs after layout, and the base ToolMenuFragment/RollbackMenuFragment pair is added
        // without a back-stack entry, so a back-stack count of 0 means the base menus are showing.
        setProgressVisible(true);
        rootView.measure(rootView.getMeasuredWidth(),
                rootView.getMeasuredHeight());
        Logger.log("EditionActivity.onCreate rootView depois : " + rootView.getMeasuredWidth() + " x " +
                rootView.getMeasuredHeight());

        rootView.post(() -> loadImageAfterLayout(rootView));

        // add fragment menu principal edicao
        replaceFragments(new ToolMenuFragment(),
                false, new RollbackMenuFragment());
        Logger.log("EditionActivity.onCreate");

        // The canvas is given a reference to this activity here and again in onResume.
        ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if (canvasView != null) canvasView.setActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        // Glide is cleared from the canvas before the background is recycled, and the field is set
        // to null so no later call touches the recycled bitmap.
        super.onDestroy();

        try
        {
            ImageViewAlpha canvasView = findViewById(IdRes.canvas);
            if (canvasView != null)
                Glide.with(this).clear(canvasView);
        } catch (Throwable ignored)
        {
        }

        if (currentBitmap != null && !currentBitmap.isRecycled())
        {
            try
            {
                currentBitmap.recycle();
            } catch (Throwable ignored)
            {
            }
            currentBitmap = null;
        }
    }

    @Override
    protected void onPause()
    {
        Logger.log("EditionActivity.onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Request 1 continues to the save options once granted. Request 2 reloads the image after
        // layout when granted, and otherwise closes the screen because there is nothing to edit.
        switch (requestCode)
        {
            case 1:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showSaveOptions();

                }
                break;
            }


            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    final View rootView =
                            findViewById(IdRes.root);
                    rootView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadImageFromIntent(rootView);
                        }
                    });

                } else
                {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onRestart()
    {
        Logger.log("EditionActivity.onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        Logger.log("EditionActivity.onResume");

        // Obter a ImageViewAlpha e informar a activity correta
        ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if (canvasView != null) canvasView.setActivity(this);
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * With every storage permission already held, the picker opens at once; otherwise
     * PermissionUtils requests them with a rationale and is given the picker as its callback.
     */
    public void requestStorageAndShowPicker()
    {
        if (PermissionUtils.hasAllPermissions(this, PermissionUtils.storagePermissions()))
        {
            showImageFormatPicker();
        } else
        {
            PermissionUtils.requestWithRationale(this, permissionsRequester,
                    this::showImageFormatPicker, AppStrings.permissionRationale);
        }
    }

    /**
     * On confirmation, the temporary layer is removed from the canvas and the whole back stack is
     * popped back to the base menus; Cancel only dismisses.
     */
    public void confirmDeleteLayer()
    {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(this.getResources().getString(AppStrings.deleteLayerMessage));
        dialog.setCancelable(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                this.getResources().getString(AppStrings.deleteLayer),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Logger.log("ActivityEdition.deleteCurrentLayer() REMOVER LAYER ");
                        final ImageViewAlpha canvasView =
                                findViewById(IdRes.canvas);
                        canvasView.removeTempItem();
                        popFragment();
                    }
                });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                this.getResources().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Logger.log("ActivityEdition.deleteCurrentLayer() CANCEL");
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Converts using densityDpi/160, truncating: 50dp at 480 dpi gives 50 * 3 = 150 px.
     */
    public int dpToPx(float dp)
    {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * AsyncTask order matters here: onPreExecute on the UI thread shows the progress bar and puts
     * the layer into edit mode, doInBackground redraws the layers, and onPostExecute shows the
     * text or tattoo menus and hides the progress bar.
     */
    public void editLayerAsync(final TattooLayer layer)
    {
        final ImageViewAlpha canvasView = findViewById(IdRes.canvas);

        // the layers are redrawn off the UI thread
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                Logger.log("EditionActivity.doInBackground");
                ImageViewAlpha.redrawLayers(canvasView);
                return null;
            }

            protected void onPostExecute(final String result)
            {
                Logger.log("EditionActivity.onPostExecute");

                // TEXT layers return to the text menu; every other layer type returns to the
                // tattoo menu.
                if (layer.getType() == TattooLayer.LayerType.TEXT)
                {
                    // volta pra tela de texto
                    replaceFragments(new TextMenuFragment(),
                            true,
                            new CommitMenuFragment());
                } else
                {
                    // volta pra tela de tattoo
                    replaceFragments(new TattooMenuFragment(),
                            true,
                            new CommitMenuFragment());
                }
                setProgressVisible(false);
                super.onPostExecute(result);
            }

            protected void onPreExecute()
            {
                super.onPreExecute();
                Logger.log("EditionActivity.onPreExecute");
                setProgressVisible(true);

                canvasView.editLayer(layer);
                canvasView.prepareEditing();
            }
        }.execute();
    }

    /**
     * Reads only the source's size options, using the same source order as the loaders: "uri"
     * extra, "filePath" extra, intent data, then the "KEY_EXTRAS_FILE" serializable. It returns
     * null when none of them is present.
     */
    public BitmapFactory.Options getSampleOptions(int width,
                                                  int height) throws FileNotFoundException
    {
        Bundle extras = getIntent().getExtras();

        final PhotoUtil photoUtil = new PhotoUtil();

        if ((extras != null) && (extras.getParcelable("uri") != null))
        {
            final Uri uri = extras.getParcelable("uri");
            return photoUtil.readUriOptions(getContentResolver(),
                    uri,
                    width,
                    height);
        } else if ((extras != null) && extras.containsKey("filePath"))
        {
            final String filePath =
                    extras.get("filePath").toString();
            return photoUtil.readFileOptions(filePath, width,
                    height);
        } else
        {
            if (getIntent().getData() != null)
            {
                final Uri uri = getIntent().getData();
                return photoUtil.readUriOptions(getContentResolver(),
                        uri,
                        width,
                        height);
            }

            // Reached only when the intent has neither of the first two extras and no data uri.
            if ((extras != null) && extras.containsKey("KEY_EXTRAS_FILE"))
            {
                final Serializable value =
                        extras.getSerializable("KEY_EXTRAS_FILE");
                if (value != null)
                {
                    final String filePath = value.toString();
                    return photoUtil.readFileOptions(filePath, width,
                            height);
                }
            }
        }

        return null;
    }

    /**
     * When exactly one entry is on the back stack, the temporary layer is committed and the canvas
     * reset before that entry is popped; deeper entries are just popped.
     */
    public void evtCommitAction(View view)
    {
        Logger.log("EditionActivity.evtCommitAction getSupportFragmentManager().getBackStackEntryCount() : %s", getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            final ImageViewAlpha canvasView =
                    findViewById(IdRes.canvas);
            // commit the current template
            canvasView.commitTempItem();

            // reset the canvas
            canvasView.resetState();
        }
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The layer and background bitmaps reach EraserActivity through its static fields rather than
     * the intent, while the layer settings and the canvas state go as extras. The result returns
     * as request 24.
     */
    public void evtOpenEraser(View v)
    {
        final ImageViewAlpha canvasView =
                findViewById(IdRes.canvas);
        if (canvasView != null)
        {
            EraserActivity.layerItem = canvasView.getTempItem().getItem();
            EraserActivity.layerBitmap = canvasView.getTempItem().getOriginalBitmap();
            EraserActivity.imageBitmap = canvasView.getImageBitmap();
            EraserActivity.sourceBitmap = currentBitmap;
            Intent eraserIntent =
                    new Intent(this, EraserActivity.class);
            eraserIntent.putExtra("estado",
                    canvasView.getTempItem().getSettings());
            eraserIntent.putExtra("estadoFoto",
                    canvasView.getRostoState());

            startActivityForResult(eraserIntent, 24);
            Logger.log("EditionActivity.evtOpenEraser abrindo eraser");
        }
    }

    /**
     * The rollback button shares handleBack with the system back key.
     */
    public void evtRollbackAction(View v)
    {
        Logger.log("EditionActivity.evtRollbackAction");
        handleBack();
    }

    /**
     * Acts as a toggle: a tap while the sheet is open only closes it. Otherwise it loads the
     * category's items, gives them 50dp thumbnails, and shows them in a four-column grid inside a
     * new bottom sheet.
     */
    public void evtShowTattooOptions(View view)
    {
        // dismiss bottom sheet if it's currently showing
        if (dismissBottomSheet()) return; // handled

        // the view's tag selects the tattoo category
        List<TattooItem> items = CartoonFactory.loadCartoonList(view.getTag().toString(),
                getApplicationContext());

        final PhotoUtil photoUtil = new PhotoUtil();

        for (TattooItem item : items)
        {
            // A thumbnail that fails to load is only printed; the item stays in the list without a
            // preview.
            try
            {
                item.setPreviewBitmap(photoUtil.loadThumbnail(this,
                        item, dpToPx(50f), dpToPx(50f)));
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        TattooAdapter adapter = new TattooAdapter(items);
        adapter.setListener(new TattooAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(TattooAdapter.TattooViewHolder holder,
                                    int position)
            {
                Logger.log("EditionActivity.onItemClick");
                final ImageViewAlpha canvasView =
                        findViewById(IdRes.canvas);

                final TattooItem item = items.get(position);
                // The full-size bitmap is loaded only for the tapped item, so the list holds
                // thumbnails alone until a choice is made.
                item.loadOriginalBitmap();

                TattooLayer layer =
                        new TattooLayer(item, TattooLayer.LayerType.IMAGE);
                layer.setScale(0.5d);

                // The chosen tattoo becomes the temporary layer at half scale, the tattoo menu and
                // commit bar are pushed as one entry, and the sheet is closed.
                canvasView.setTempLayer(layer);
                canvasView.invalidate();

                replaceFragments(new TattooMenuFragment(), true,
                        new CommitMenuFragment());

                dismissBottomSheet();
            }
        });

        // Then we create a new DialogSheet like usual
        LayoutInflater inflater = getLayoutInflater();

        View dialogSheetView = inflater.inflate(LayoutIds.tattooSheet,
                null);
        RecyclerView recyclerView =
                dialogSheetView.findViewById(IdRes.tattooList);
        GridLayoutManager lm = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        // Each call builds a new sheet and overwrites the field, so dismissBottomSheet always acts
        // on the latest one.
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(dialogSheetView);
        bottomSheet.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // Inside this listener the local name bottomSheet refers to the sheet's
                // FrameLayout, looked up by id in the dialog.
                AppCompatDialog d = (BottomSheetDialog) dialog;
                if (d != null)
                {
                    FrameLayout bottomSheet =
                            d.findViewById(SheetIds.bottomSheet);
                    if (bottomSheet != null)
                    {

                        try
                        {
                            Logger.log("EditionActivity.onShow colapsando");
                            // The sheet opens fully rather than at its peek height. The local
                            // bottomSheet here shadows the field.
                            BottomSheetBehavior
                                    .from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        bottomSheet.show();
    }

    /**
     * The premium offer is shown first, then the system picker. If no app handles ACTION_PICK, the
     * in-app gallery opens instead; both return as request 21.
     */
    public void evtTattooFromGallery(View v)
    {
        PremiumFacade.showOffer();
        try
        {
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, 21);
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            Intent i = new Intent(this, ActivityGallery.class);
            startActivityForResult(i, 21);
        }
    }

    /**
     * Asks for a line of text; on OK, a non-blank entry is rendered to a bitmap in the style from
     * getTextStyle and added as a TEXT temporary layer at half scale.
     */
    public void evtTextCartoon(View v)
    {
        Logger.log("EditionActivity.evtTextCartoon");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(AppStrings.enterText);

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        final String value = input.getText().toString();
                        Logger.log("FragmentText.evtLoadText(...). valor digitado %s", value);

                        // Blank or whitespace-only input adds nothing; it is only logged.
                        if (!value.trim().equals(""))
                        {
                            FontOption option =
                                    TextMenuFragment.getTextStyle(value,
                                            EditionActivity.this);

                            final ImageViewAlpha canvasView =
                                    findViewById(IdRes.canvas);

                            Bitmap bitmap =
                                    TextMenuFragment.createTextBitmap(EditionActivity.this,
                                            option,
                                            canvasView);

                            TattooItem item = new TattooItem();
                            item.setOriginalBitmap(bitmap);
                            TattooLayer layer = new TattooLayer(item,
                                    TattooLayer.LayerType.TEXT);
                            layer.setScale(0.5d);
                            layer.setFontOption(option);

                            // The text menu and commit bar are pushed in a posted runnable, after
                            // the temporary layer has been set.
                            canvasView.setTempLayer(layer);

                            // cria o fragmento de edicao de imagem
                            canvasView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Logger.log("ActivityEdition.onActivityResult(...). criando fragmento de edicao");
                                    replaceFragments(new TextMenuFragment(),
                                            true,
                                            new CommitMenuFragment());

                                    canvasView.invalidate();
                                }
                            });
                            Logger.log("EditionActivity.onClick bitmap adicionado");
                        } else
                        {
                            Logger.log("FragmentText.onActivityCreated(...)  nao digitou nada");
                        }
                    }
                });
        alert.show();
    }

    /**
     * Commits the temporary layer and redraws, but only once a background image is set on the
     * canvas.
     */
    public void resetCanvas()
    {
        final ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if (canvasView.getImageBitmap() != null)
        {
            canvasView.commitTempItem();

            canvasView.invalidate();
        }
    }

    /**
     * With more than one entry, only the top one is popped. With exactly one, any temporary layer
     * is committed and the canvas reset before popping back to the base menus. With none, the user
     * is asked to confirm leaving.
     */
    public void handleBack()
    {
        Logger.log("EditionActivity.onBackPressed : %s", getSupportFragmentManager().getBackStackEntryCount());
        final ImageViewAlpha canvasView = findViewById(IdRes.canvas);
        if ((getSupportFragmentManager().getBackStackEntryCount() > 1))
        {
            Logger.log("EditionActivity.buttonBackPressed JUST BACK");
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            if ((canvasView != null) && (canvasView.getTempItem() != null))
            {
                // commit the current template
                canvasView.commitTempItem();

                // reset the canvas
                canvasView.resetState();
            }
            getSupportFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            showExitConfirm();
        }
    }

    /**
     * Shows the throwable's class name as the title and its message as the body. The dialog is not
     * cancelable, so only the OK button closes it, and it replaces whatever alertDialog held.
     */
    public void showErrorDialog(final Throwable throwable)
    {
        androidx.appcompat.app.AlertDialog.Builder builder;

        builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(throwable.getMessage());
        builder.setTitle(throwable.getClass().getName());
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Records the sample size and the decoded bitmap's actual size in a fresh Options, then pairs
     * it with a mutable ARGB_8888 copy so the result can be drawn on.
     */
    private ImageState createLoadResult(Bitmap bitmap, int inSampleSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.outWidth = bitmap.getWidth();
        options.outHeight = bitmap.getHeight();

        Bitmap workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return new ImageState(options, workingBitmap);
    }

    /**
     * RGB_565 stores two bytes per pixel instead of four, halving the background's memory. A
     * bitmap already in that config is returned as it is.
     */
    private Bitmap toRgb565(Bitmap bitmap)
    {
        if (bitmap == null) return null;
        if (bitmap.getConfig() == Bitmap.Config.RGB_565) return bitmap;

        try
        {
            Bitmap converted = bitmap.copy(Bitmap.Config.RGB_565, true);
            // The source is recycled only when copy returned a different object, so a returned
            // bitmap is never recycled here.
            if (converted != bitmap && !bitmap.isRecycled())
            {
                try
                {
                    bitmap.recycle();
                } catch (Throwable ignored)
                {
                }
            }
            return converted;
        } catch (Throwable ignored)
        {
            // If the copy throws, for example on running out of memory, the original bitmap is
            // kept.
            return bitmap;
        }
    }

    /**
     * Loads the full image at a given sample size using the same source order as getSampleOptions,
     * returning null when the intent names no image. A failed decode throws an IOException.
     */
    public ImageState loadImageFromExtras(int sampleSize) throws Throwable
    {
        Bundle extras = getIntent().getExtras();

        if ((extras != null) && (extras.getParcelable("uri") != null))
        {
            Logger.log("EditionActivity.specificLoad URI");
            final Uri uri = extras.getParcelable("uri");
            return loadBitmapFromUri(uri, sampleSize);

        } else if ((extras != null) && extras.containsKey("filePath"))
        {
            Logger.log("EditionActivity.specificLoad filePath");
            final String filePath = extras.get("filePath").toString();
            return loadBitmapFromPath(filePath, sampleSize);
        } else
        {
            if (getIntent().getData() != null)
            {
                final Uri uri = getIntent().getData();
                return loadBitmapFromUri(uri, sampleSize);
            }
        }

        if ((extras != null) && extras.containsKey("KEY_EXTRAS_FILE"))
        {
            final Serializable value =
                    extras.getSerializable("KEY_EXTRAS_FILE");
            if (value != null)
            {
                final String filePath = value.toString();
                return loadBitmapFromPath(filePath, sampleSize);
            }
        }
        return null;
    }

    /**
     * Tints the indeterminate drawable with the app's progress color on every call. Hiding uses
     * GONE, so the bar frees its layout space; a missing bar is ignored.
     */
    private void setProgressBarVisible(ContentLoadingProgressBar pb, boolean visible)
    {
        if (pb == null) return;
        if (pb.getIndeterminateDrawable() != null)
        {
            int color = ContextCompat.getColor(this, ColorResources.progressColor);
            pb.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (visible) pb.setVisibility(View.VISIBLE);
        else pb.setVisibility(View.GONE);
    }
}
