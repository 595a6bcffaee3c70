/*
 * Launcher screen that routes an image into EditionActivity from one of three sources: an image
 * shared to or opened with the app, the system gallery picker (with ActivityGallery as fallback),
 * or a camera capture written to a file exposed through a FileProvider. It also sets up ads and an
 * in-app purchase for ad removal. Once a purchase is seen, either from the InAppUtil query or from
 * the purchase result, it hides the ad template and swaps pnlHasAds for pnlNoAds. The static
 * cameraFile and the shareInit flag are saved and restored across recreation, so a pending camera
 * result still finds its file and a shared image opens the editor only once.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import br.com.jalsavex.photo.tattoosimulator.gallery.ActivityGallery;
import br.com.jalsavex.photo.tattoosimulator.inapp.InAppUtil;
import br.com.jalsavex.photo.tattoosimulator.util.AdsUtil;
import br.com.jalsavex.photo.tattoosimulator.util.CameraUtil;
import br.com.jalsavex.photo.tattoosimulator.util.PermissionValidator;
import br.com.jalsavex.photo.tattoosimulator.util.Persistence;

import com.appbrain.AppBrain;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to pick out the camera capture result.
     */
    private final static int CAMERA_REQUEST = 1888;
    /**
     * Target file of the pending camera capture, set just before the camera is launched and read
     * when its result arrives. It is kept in the saved instance state because the activity may be
     * recreated while the camera app is in front.
     */
    private static File cameraFile;

    /**
     * True once the image from the launch intent has been forwarded to the editor, so recreating
     * the activity with the same intent does not open the editor a second time.
     */
    private boolean shareInit = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("MainActivity.onSaveInstanceState");

        if (outState != null){
            outState.putBoolean("shareInit", this.shareInit);
            outState.putSerializable("cameraFile", cameraFile);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Restored before the launch handling below reads shareInit and before any camera result
        // can read cameraFile.
        if (savedInstanceState != null){
            this.shareInit = savedInstanceState.getBoolean("shareInit");
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }

        setContentView(R.layout.activity_main);


        AppBrain.addTestDevice("YOUR_TEST_DEVICE_ID");


        TextView txtTitle = (TextView) findViewById(R.id.appTitle);

        Typeface custom_font = null;
        // A missing or unreadable font asset is only logged, and the title keeps the default
        // typeface.
        try {
            custom_font = Typeface.createFromAsset(getAssets(), "fonts/Yellowtail-Regular.ttf");
            txtTitle.setTypeface(custom_font);
        } catch (Exception e) {
            e.printStackTrace();
        }




        // Created before the buy card's listener is set, because that listener calls buyItem on
        // this instance. The callback hides the ads only when the query reports the item as
        // bought.
        inapp = new InAppUtil();

        inapp.start(this, new InAppUtil.SearchListener(){
            @Override
            public void boughtItem(boolean ok) {

                if (ok){
                    System.out.println("MainActivity.boughtItem removendo publicidade pela consulta");
                    ((View)findViewById(R.id.my_template)).setVisibility(View.GONE);
                    findViewById(R.id.pnlNoAds).setVisibility(View.VISIBLE);
                    findViewById(R.id.pnlHasAds).setVisibility(View.GONE);
                }

            }
        });


        // The locally stored purchase flag hides the buy card right away, without waiting for the
        // store query.
        if (Persistence.isAdPurchase(MainActivity.this)){
            findViewById(R.id.cardBuyAds).setVisibility(View.GONE);
        }

        findViewById(R.id.cardBuyAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    inapp.buyItem(MainActivity.this);
                }catch (Exception exx){
                    exx.printStackTrace();
                }

            }
        });



        // Ad network setup failures are caught so the rest of the screen, including the photo
        // buttons, still gets wired.
        try {
            AppBrain.init(this);

            View layout = findViewById(R.id.pnlFreeApps);
            AppBrain.getAds().setOfferWallClickListener(this, layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("MainActivity.onClick OFFERWALL");

                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Native ads are only initialized and loaded while no ad removal is stored; otherwise the
        // template view is hidden.
        if (!Persistence.isAdPurchase(MainActivity.this)) {

            AdsUtil.startTestDevices();
            MobileAds.initialize(this);
            AdsUtil.loadNativeAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    (TemplateView) findViewById(R.id.my_template));

        }else{
            ((View)findViewById(R.id.my_template)).setVisibility(View.GONE);
        }


        // Non-null only when the activity was started by a share or view intent that carries an
        // image.
        Uri uri = receiveOutsideImage();

        // shareInit stops the editor from reopening for the same incoming intent after recreation;
        // the editor receives the image under the "uri" extra.
        if (uri != null && !this.shareInit){


            Bundle bundle = new Bundle();
            bundle.putParcelable("uri", uri);

            this.shareInit = true;

            Intent intEdition = new Intent(MainActivity.this, EditionActivity.class);
            intEdition.putExtras(bundle);

            startActivity(intEdition);

        }
        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evtOpenGallery(v);
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evtOpenCamera(v);
            }
        });
        findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evtAboutUs(v);
            }
        });
        findViewById(R.id.btnAboutNoAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evtAboutUs(v);
            }
        });
    }





    /**
     * Accepts only ACTION_SEND or ACTION_VIEW with a MIME type starting with "image/", preferring
     * the EXTRA_STREAM URI and falling back to the intent data. For example, a SEND of type
     * "image/jpeg" with a stream extra returns that stream; any other action or type, or an
     * exception, yields null.
     */
    private Uri receiveOutsideImage(){

        Uri imageUri = null;

        try{
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();


            System.out.println("MainActivity.receiveOutsideImage() |"+action+"| ; |"+type+"|");

            System.out.println("MainActivity.receiveOutsideImage intent : "+(Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)));

            if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null) {
                if (type.startsWith("image/")) {

                    // Handle single image being sent
                    imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri != null) {

                        return imageUri;
                    }

                    Uri dataUri = intent.getData();
                    if (dataUri != null) {

                        return dataUri;
                    }

                }
            }
        }catch(Exception ioex){
            ioex.printStackTrace();
        }

        return null;
    }








    /**
     * When the storage check fails, nothing opens here; onRequestPermissionsResult opens the
     * camera if request code 1 comes back granted.
     */
    public void evtOpenCamera(View view) {

        if (!PermissionValidator.verifyStoragePermissions(MainActivity.this)) return;

        openCamera();

    }


    /**
     * Proceeds only when some activity handles ACTION_IMAGE_CAPTURE; otherwise the tap does
     * nothing.
     */
    private void openCamera(){


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName componentName = intent.resolveActivity(getPackageManager());

        if (componentName != null) {

            System.out.println("MainActivity.openCamera "+componentName.getPackageName());

            // A fresh file is generated for each capture and stored statically before launch so
            // onActivityResult can find it.
            cameraFile = new CameraUtil().generateFile();
            // The authority is the package name plus ".provider", which has to match the
            // FileProvider declared for the app or getUriForFile throws.
            Uri outputFileUri = FileProvider.getUriForFile(this,
                    this.getApplicationContext().getPackageName() + ".provider", cameraFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            // Every activity that can take the capture intent gets read and write access to the
            // output URI, since whichever camera app runs writes the photo there.
            for(ResolveInfo resolveInfo : (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY) ) ) {
                this.grantUriPermission(resolveInfo.activityInfo.packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }


            startActivityForResult(intent, CAMERA_REQUEST );

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, so a grant of the first requested permission is enough
        // to open the camera.
        if (requestCode == 1) {

            if (grantResults != null && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }


    public void evtRateUs(View view) {

        this.evtRateApp(view);

    }

    /**
     * Tries the store app through the market scheme first; if no activity handles it, the same
     * details page opens as a web URL in a browser.
     */
    public void evtRateApp(View view) {

        try{

            System.out.println("MainActivity.evtRateApp()");

            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

            System.out.println("MainActivity.evtRateApp() via google play");

            startActivity(myAppLinkToMarket);
        }
        catch (ActivityNotFoundException e) {
            System.out.println("MainActivity.evtRateApp() via navegador");

            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+this.getPackageName())));
        }


    }

    public void evtAboutUs(View view) {

        System.out.println("MainActivity.evtAboutUs");

        Intent intAbout = new Intent(this, AboutActivity.class);
        startActivity(intAbout);
    }


    /**
     * Created in onCreate and released in onDestroy.
     */
    private InAppUtil inapp;


    @Override
    protected void onDestroy() {
        System.out.println("MainActivity.onDestroy");
        super.onDestroy();

        // The null check covers an onCreate that never reached the point where inapp is created.
        if (inapp != null)inapp.destroy(this);
    }


    /**
     * Shared by the system picker and the ActivityGallery fallback, so both results follow the
     * same path in onActivityResult.
     */
    private static int RESULT_LOAD_GALLERY = 84;




    /**
     * Uses ACTION_PICK on external images; when no app handles it, the in-app ActivityGallery is
     * started with the same request code instead.
     */
    public void evtOpenGallery(final View v) {


        try {

            Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


            startActivityForResult(pickPhoto, RESULT_LOAD_GALLERY);

        }catch(ActivityNotFoundException aex){
            aex.printStackTrace();

            startActivityForResult(new Intent(this, ActivityGallery.class), RESULT_LOAD_GALLERY);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Purchase result: productId is read from the purchase JSON, and only "ad_removal" stores
        // the purchase and hides the ads. Malformed JSON is logged and ignored.
        if (requestCode == InAppUtil.BUY_ACTION && data != null){
            // Defaults to 0 when the extra is absent; the value is only logged.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            System.out.println("MainActivity.onActivityResult responsecode "+responseCode);
            System.out.println("MainActivity.onActivityResult purchaseData "+purchaseData);
            System.out.println("MainActivity.onActivityResult dataSignature "+dataSignature);

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    if (sku.equals("ad_removal")){
                        Persistence.storeAdPurchase(MainActivity.this, true);
                        findViewById(R.id.my_template).setVisibility(View.GONE);
                        findViewById(R.id.pnlNoAds).setVisibility(View.VISIBLE);
                        findViewById(R.id.pnlHasAds).setVisibility(View.GONE);

                        System.out.println("MainActivity.onActivityResult removendo publicidade apos comprar");
                    }

                    System.out.println("MainActivity.onActivityResult voce comprou "+sku);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Gallery or fallback picker result: the chosen URI is passed to the editor as the intent
        // data.
        if (requestCode == RESULT_LOAD_GALLERY &&
                resultCode == RESULT_OK && null != data) {


            System.out.println("MainActivity.onActivityResult resultCode : "+resultCode);

            Intent intent = new Intent(MainActivity.this, EditionActivity.class);
            intent.setData(data.getData());

            startActivity(intent);


        }

        // Camera result: the file written through EXTRA_OUTPUT is preferred, registered with the
        // gallery and passed as the "filePath" extra. If that file is missing, the data URI some
        // camera apps return is used instead; with neither, nothing opens.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            System.out.println("MainActivity.onActivityResult() vai iniciar a edicao por camera");

            if (cameraFile != null && cameraFile.exists()) {

                System.out.println("MainActivity.onActivityResult FLUXO NORMAL");

                CameraUtil cm = new CameraUtil();
                cm.notifyGallery(this, cameraFile);

                Intent intent = new Intent(MainActivity.this, EditionActivity.class);
                intent.putExtra("filePath", cameraFile);

                startActivity(intent);

            }else
            if (data != null && data.getData() != null){
                System.out.println("MainActivity.onActivityResult FLUXO ALTERNATIVO");
                Intent intent = new Intent(MainActivity.this, EditionActivity.class);
                intent.setData(data.getData());

                startActivity(intent);
            }
        }
    }



}
