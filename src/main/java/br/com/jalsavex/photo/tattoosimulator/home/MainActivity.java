/*
 * Hosts the home screen: a two-column grid of cards built by HomeAdapter, whose taps route through
 * handleCardClick to the camera, the gallery or PremiumFacade screens. A picked or captured photo
 * ends up in EditionActivity, either as a Uri in the intent data or extras, or as a File extra.
 * onCreate builds the permission requesters and registers both result launchers before filling the
 * list, and it forwards an image shared from another app at most once thanks to shareInitialized.
 * The camera output file lives in a static field and is also saved in instance state, so
 * onActivityResult can find it after recreation.
 */
package br.com.jalsavex.photo.tattoosimulator.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.PermissionUtils;
import app.colorpicker.PhotoUtil;
import app.colorpicker.PremiumFacade;
import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.gallery.ActivityGallery;

import data.HomeItems;

import model.HomeItem;
import model.ItemType;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import logging.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by openCamera just before the capture starts and read by onActivityResult when request
     * code 1888 returns.
     */
    private static File cameraImageFile;
    private ActivityResultLauncher<String> imagePickerLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * Set once a shared image has been forwarded to the editor; restored from saved state so that
     * recreating the activity does not open the editor a second time.
     */
    private boolean shareInitialized = false;
    public MultiplePermissionsRequester galleryPermissions;
    private MultiplePermissionsRequester cameraPermissions;
    private HomeAdapter homeAdapter;

    private GridLayoutManager createLayoutManager() {
        List<ItemType> fullSpanTypes = Arrays.asList(
            ItemType.SECTION_TITLE,
            ItemType.AD_VIEW
        );

        // Section titles and ads take the full width of the two-column grid
        GridLayoutManager.SpanSizeLookup spanProvider = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asks the adapter for the row's type, so homeAdapter must be assigned before the
                // grid lays out; setupRecyclerView assigns it before calling this method.
                int itemType = homeAdapter.getItemViewType(position);

                ItemType viewType = ItemType.values()[itemType];

                // The 2 must stay equal to the span count passed to GridLayoutManager below, or
                // full-width rows would only partly fill the row.
                return fullSpanTypes.contains(viewType) ? 2 : 1;
            }
        };

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(spanProvider);

        return layoutManager;
    }

    private void openGallery() {
        boolean hasPermission = PermissionUtils.hasAllPermissions(
            this,
            PermissionUtils.storagePermissions()
        );

        // With storage permission already held the picker opens at once; otherwise the gallery
        // requester is used, with pickImageFromGallery passed as the action to run.
        if (hasPermission) {
            pickImageFromGallery();
            return;
        }

        PermissionUtils.requestWithRationale(
            this,
            this.galleryPermissions,
            this::pickImageFromGallery,
            AppStrings.gallery_permission_rationale
        );
    }

    private void setupRecyclerView() {
        homeAdapter = new HomeAdapter(this::handleCardClick);

        RecyclerView recyclerView = findViewById(IdRes.home_recycler_view);
        // Changes in the list's content do not resize the RecyclerView itself, which lets it skip
        // a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(homeAdapter);
        homeAdapter.submitList(HomeItems.getItems());
    }

    private void handleCardClick(HomeItem item) {
        // Each card type maps to exactly one action; types without a case here, such as
        // SECTION_TITLE and AD_VIEW, do nothing.
        switch (item.getType()) {
            case CARD_CAMERA:
                openCameraWithPermission();
                break;

            case CARD_GALLERY:
                openGallery();
                break;

            case CARD_RATE_APP:
                PremiumFacade.showPremiumScreen(
                    getSupportFragmentManager()
                );
                break;

            case CARD_REMOVE_ADS:
                PremiumFacade.showAdIfNotPremium(
                    this,
                    "From MainActivity"
                );
                break;

            case CARD_SHARE_APP:
                PremiumFacade.shareApp(this);
                break;

            case CARD_PRIVACY:
                PremiumFacade.showPrivacyPolicy(this);
                break;

            case CARD_TERMS:
                PremiumFacade.showTerms(this);
                break;

            case CARD_CUSTOMER_SUPPORT:
                PremiumFacade.showRateDialog(this);
                break;

            case CARD_PERSONALIZED_ADS:
                PremiumFacade.showAdsConsent(this);
                break;
        }
    }

    private void openEditionWithUri(Uri uri) {
        // GetContent returns null when the user backs out without choosing, so nothing opens in
        // that case.
        if (uri != null) {
            Intent intent = new Intent(this, EditionActivity.class);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void onGalleryResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled gallery screen can return no intent or an intent without a Uri, and both are
        // checked before starting the editor.
        if (data == null || data.getData() == null) {
            return;
        }

        Intent intent = new Intent(this, EditionActivity.class);
        intent.setData(data.getData());
        startActivity(intent);
    }

    public void openCameraWithPermission() {
        // When the check below passes, the camera opens directly; otherwise the camera requester
        // is used with openCamera as the follow-up action.
        if (
            com.zipoapps.permissions.a_2.d(
                this,
                Manifest.permission.CAMERA
            )
        ) {
            openCamera();
            return;
        }

        PermissionUtils.requestWithRationale(
            this,
            this.cameraPermissions,
            this::openCamera,
            AppStrings.camera_permission_rationale
        );
    }

    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE
            );

            ComponentName componentName =
                cameraIntent.resolveActivity(getPackageManager());

            // No installed app handles image capture, so return quietly without creating a file.
            if (componentName == null) {
                return;
            }

            Logger.log(
                    "MainActivity.openCamera %s",
                    componentName.getPackageName()
            );

            // Kept in the static field so onActivityResult can find the full-size photo that the
            // camera app writes through the Uri below.
            cameraImageFile =
                new PhotoUtil().createPhotoFile(this);

            // The authority is the package name plus ".provider", which must match this app's
            // FileProvider declaration or getUriForFile throws IllegalArgumentException, caught
            // below as a general error.
            Uri photoURI = FileProvider.getUriForFile(
                this,
                getApplicationContext().getPackageName() + ".provider",
                cameraImageFile
            );

            cameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                photoURI
            );

            List<ResolveInfo> resolvedIntentActivities =
                getPackageManager()
                    .queryIntentActivities(
                        cameraIntent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    );

            // Each app that can answer the intent gets read and write access to the content Uri,
            // since any of them may be the one that runs and the Uri is closed to other apps
            // without a grant.
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName =
                    resolvedIntentInfo.activityInfo.packageName;

                grantUriPermission(
                    packageName,
                    photoURI,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }

            PremiumFacade.showOffer();
            // 1888 is the request code that onActivityResult matches to pick up the captured
            // photo.
            startActivityForResult(cameraIntent, 1888);

        } catch (SecurityException e) {
            // A SecurityException leads back to the camera permission request with openCamera as
            // its retry action; any other failure only shows a toast.
            e.printStackTrace();
            PermissionUtils.requestWithRationale(
                this,
                this.cameraPermissions,
                this::openCamera,
                AppStrings.camera_permission_rationale
            );
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, AppStrings.camera_open_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImageFromGallery() {
        try {
            PremiumFacade.showOffer();

            // Without the content picker launcher, the in-app gallery screen opens instead,
            // through galleryLauncher when it exists so that onGalleryResult receives the choice.
            if (imagePickerLauncher == null) {
                Intent intent = new Intent(this, ActivityGallery.class);

                if (galleryLauncher != null) {
                    galleryLauncher.launch(intent);
                } else {
                    startActivity(intent);
                }

                return;
            }

            imagePickerLauncher.launch("image/*");

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            // If no app can handle GetContent, the in-app gallery is opened the same way as in the
            // fallback above.
            Intent intent = new Intent(this, ActivityGallery.class);

            if (galleryLauncher != null) {
                galleryLauncher.launch(intent);
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Only ACTION_SEND or ACTION_VIEW with a MIME type starting with image/ qualify; EXTRA_STREAM,
     * where share intents carry the file, is tried first and the intent's data Uri second. For
     * example, a VIEW intent of type image/png carrying only data returns that data Uri, while a
     * text/plain share returns null. Any exception also yields null.
     */
    private Uri getOutsideImageUri() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            Logger.log(
                "MainActivity.receiveOutsideImage() |"
                    + action
                    + "| ; |"
                    + type
                    + "|"
            );

            Logger.log(
                "MainActivity.receiveOutsideImage intent : %s",
                Intent.ACTION_SEND.equals(action) ||
                    Intent.ACTION_VIEW.equals(action)
            );

            boolean isSupportedAction =
                Intent.ACTION_SEND.equals(action) ||
                    Intent.ACTION_VIEW.equals(action);

            if (!isSupportedAction ||
                type == null ||
                !type.startsWith("image/")) {
                return null;
            }

            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            if (imageUri != null) {
                return imageUri;
            }

            if (intent.getData() != null) {
                return intent.getData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both requesters are built before any card can be tapped, since openGallery,
        // openCameraWithPermission and openCamera pass them on.
        cameraPermissions =
            new MultiplePermissionsRequester(
                this,
                PermissionUtils.cameraPermissions()
            );

        galleryPermissions =
            new MultiplePermissionsRequester(
                this,
                PermissionUtils.storagePermissions()
            );

        // requestWindowFeature has to run before setContentView, so the window is set up ahead of
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        if (savedInstanceState != null) {
            shareInitialized =
                savedInstanceState.getBoolean("shareInit");
            cameraImageFile =
                (File) savedInstanceState.getSerializable("cameraFile");
        }

        setContentView(LayoutIds.activity_main);

        // Both launchers are registered during onCreate because the Activity Result API rejects
        // registration once the activity has reached STARTED.
        imagePickerLauncher =
            registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                this::openEditionWithUri
            );

        galleryLauncher =
            registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onGalleryResult
            );

        setupRecyclerView();

        Uri sharedUri = getOutsideImageUri();

        // A recreated activity gets the same launch intent, so the restored shareInitialized flag
        // stops a second trip to the editor; this path hands the Uri over as a "uri" extra, not as
        // intent data.
        if (sharedUri != null && !shareInitialized) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("uri", sharedUri);
            shareInitialized = true;

            Intent intent = new Intent(
                MainActivity.this,
                EditionActivity.class
            );
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resubmitting on each resume refreshes the cards with whatever HomeItems.getItems returns
        // now; the diff rebinds only rows whose content changed.
        homeAdapter.submitList(HomeItems.getItems());
    }

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        );

        // A successful result with request code 84 and returned data opens the editor on that
        // data's Uri.
        if (requestCode == 84 &&
            resultCode == RESULT_OK &&
            data != null) {
            Logger.log(
                "MainActivity.onActivityResult resultCode : %s",
                resultCode
            );

            Intent intent = new Intent(
                this,
                EditionActivity.class
            );
            intent.setData(data.getData());
            startActivity(intent);
        }

        // The file written through EXTRA_OUTPUT is the main source of the captured photo; when it
        // is missing, a Uri in the returned data is used instead.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            Logger.log(
                "MainActivity.onActivityResult() vai iniciar a edicao por camera"
            );

            if (cameraImageFile != null && cameraImageFile.exists()) {
                Logger.log("MainActivity.onActivityResult FLUXO NORMAL");

                new PhotoUtil()
                    .scanMediaFile(this, cameraImageFile);

                Intent intent = new Intent(
                    this,
                    EditionActivity.class
                );
                // The File itself travels as a Serializable extra under "filePath", unlike the
                // other paths, which hand the editor a Uri.
                intent.putExtra("filePath", cameraImageFile);
                startActivity(intent);

            } else if (data != null && data.getData() != null) {
                Logger.log(
                    "MainActivity.onActivityResult FLUXO ALTERNATIVO"
                );

                Intent intent = new Intent(this, EditionActivity.class);
                intent.setData(data.getData());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when checkPremium returns true; otherwise the press is
        // consumed here without effect.
        if (PremiumFacade.checkPremium(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.log("MainActivity.onSaveInstanceState");

        if (outState != null) {
            outState.putBoolean("shareInit", shareInitialized);
            // The camera file too, as the process may end while the camera app is in front.
            outState.putSerializable("cameraFile", cameraImageFile);
        }

        super.onSaveInstanceState(outState);
    }

}
