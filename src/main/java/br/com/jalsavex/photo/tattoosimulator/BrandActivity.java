/*
 * Splash screen that waits three seconds and then opens the main screen, sometimes by way of a
 * full-screen interstitial ad. onCreate starts loading the ad only when the app has been opened
 * before and no ad purchase is recorded, then posts the timer on the shared Handler. When the
 * timer fires, mostrarMainActivity either shows the ad and moves on from its close callback, or
 * moves on at once. onDestroy clears the Handler so the timer never fires after the splash is
 * gone.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jalsavex.photo.tattoosimulator.home.MainActivity;
import br.com.jalsavex.photo.tattoosimulator.util.AdsUtil;
import br.com.jalsavex.photo.tattoosimulator.util.Persistence;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class BrandActivity extends AppCompatActivity {

    private InterstitialAd intersticial = null;
    private final Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brand);

        // The ad has only these three seconds to load; if it is not loaded when the timer fires,
        // the splash moves on without it.
        if (!Persistence.isFirstOpen(this) && !Persistence.isAdPurchase(this)) {
            MobileAds.initialize(this);
            intersticial = AdsUtil.configureADMOBIntersticial(this, "ca-app-pub-0000000000000000/0000000000");
        }

        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mostrarMainActivity();
            }
        }, 3000);

    }

    /**
     * Back within the three seconds destroys the splash, and the timer is dropped with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handle.removeCallbacksAndMessages(null);
    }

    private void nextActivity(){
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash keeps the back button on the main screen from returning here.
        finish();
    }

    private void mostrarMainActivity(){
        System.out.println("BrandActivity.mostrarMainActivity ------- FIM DO TIMER ---------");
        if(intersticial != null && intersticial.isLoaded() && AdsUtil.canShowIntersticial()) {
            // The show time is recorded before showing, so later calls to
            // AdsUtil.canShowIntersticial take this showing into account.
            AdsUtil.updateLastInsterstitialTime();
            intersticial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    nextActivity();
                }
            });
            intersticial.show();
        } else nextActivity();
    }
}
