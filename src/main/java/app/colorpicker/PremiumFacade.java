/*
 * Gathers the app's calls into the PremiumHelper library behind static methods, so screens reach
 * premium, ad, rating, sharing and legal-page actions through one class. initPremiumHelper builds
 * a single configuration from the app's layouts, strings and MainActivity. It folds in the ad unit
 * setup from createAdConfig and the rating dialog setup from createRateConfig, then passes the
 * result with the application to PremiumHelper.h0. The remaining methods forward to the library,
 * and showAdIfNotPremium is the only one that adds a check of its own.
 */
package app.colorpicker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.com.jalsavex.photo.tattoosimulator.home.MainActivity;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.b_2;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.ui.rate.d_2;
import com.zipoapps.premiumhelper.ui.rate.e_2;
import com.zipoapps.premiumhelper.util.i_2;
import com.zipoapps.premiumhelper.util.w_2;

import app.editor.fragments.AppStrings;
import app.editor.fragments.ColorResources;
import app.editor.fragments.LayoutIds;

public class PremiumFacade {
    
    /**
     * All strings are read from the application's resources once, at this call, and handed over as
     * plain values; e() ends the builder chain before the configuration is passed on.
     */
    public static void initPremiumHelper(Application application) {
        PremiumHelper.h0(
                application,
                new PremiumHelperConfiguration.a_2(false)
                        .u(LayoutIds.premium_offer_layout)
                        .k(LayoutIds.premium_relaunch_layout)
                        .j(LayoutIds.premium_relaunch_one_time_layout)
                        .g(MainActivity.class)
                        .a(createAdConfig(application))
                        .i(createRateConfig(application))
                        .w(false)
                        .p(20L)
                        .m(120L)
                        .s(40L)
                        .f(application.getString(AppStrings.premium_config_value))
                        .v(application.getString(AppStrings.app_name))
                        .h(application.getString(AppStrings.ads_adUnitExitInterstitialId))
                        .t(true)
                        .e()
        );
    }
    
    /**
     * The exit banner and exit native slots reuse the regular banner and native unit ids, so
     * changing ads_adUnitBannerId or ads_adUnitNativeId changes both slots of that kind; the exit
     * interstitial id is set separately in initPremiumHelper.
     */
    private static AdManagerConfiguration createAdConfig(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(AppStrings.ads_adUnitBannerId))
                .interstitialAd(context.getString(AppStrings.ads_adUnitInterstitialId))
                .rewardedAd(context.getString(AppStrings.ads_adUnitRewardedId))
                .nativeAd(context.getString(AppStrings.ads_adUnitNativeId))
                .exitBannerAd(context.getString(AppStrings.ads_adUnitBannerId))
                .exitNativeAd(context.getString(AppStrings.ads_adUnitNativeId))
                .build();
    }
    
    /**
     * Title and message come from rate_dialog_title and rate_dialog_message, the same strings
     * showRateDialog passes directly, so editing them affects both paths.
     */
    private static d_2 createRateConfig(Context context) {
        return new d_2.a_2()
                .d(mb.b_2.f_2.STARS)
                .b(e_2.b_2.VALIDATE_INTENT)
                .c(new d_2.b_2.a_2()
                        .b(ColorResources.rate_button_color)
                        .a()
                ).e(3)
                .f(context.getString(AppStrings.rate_dialog_title))
                .g(context.getString(AppStrings.rate_dialog_message))
                .a();
    }

    public static boolean isPremiumUser() {
        return PremiumHelper.M().i0();
    }

    /**
     * A separate call from isPremiumUser, which asks PremiumHelper.M() instead; showAdIfNotPremium
     * relies on this one.
     */
    public static boolean isPremiumActive() {
        return b_2.e();
    }

    public static boolean checkPremium(Activity activity) {
        return b_2.g(activity);
    }

    public static void showOffer() {
        b_2.f();
    }

    public static void showRateDialog(Activity activity) {
        i_2.r(activity, activity.getString(AppStrings.rate_dialog_title), activity.getString(AppStrings.rate_dialog_message));
    }

    public static void showPremiumScreen(FragmentManager fragmentManager) {
        b_2.m(fragmentManager);
    }

    public static void showRestoreDialog() {
        w_2.a.F();
    }

    public static void shareApp(Context context) {
        b_2.a_2.b(context);
    }

    public static void showAdsConsent(AppCompatActivity activity) {
        PremiumHelper.M().t0(activity);
    }

    /**
     * SaveImageTask calls this with request code 800 right before it starts SaveActivity.
     */
    public static void showOfferForRequest(AppCompatActivity activity, int requestCode) {
        b_2.h(activity, requestCode);
    }

    /**
     * Skips the ad call entirely when isPremiumActive returns true; otherwise the activity and
     * placement name go to b_2.i unchanged.
     */
    public static void showAdIfNotPremium(Activity activity, String placementName) {
        if (!isPremiumActive()) {
            b_2.i(activity, placementName);
        }
    }

    public static void showPrivacyPolicy(Activity activity) {
        b_2.l(activity);
    }

    public static void showTerms(Activity activity) {
        b_2.p(activity);
    }

    public interface PremiumCallback {
        void onComplete();
    }
}
