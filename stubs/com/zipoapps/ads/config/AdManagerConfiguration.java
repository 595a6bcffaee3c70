package com.zipoapps.ads.config;

/**
 * Stand-in for the PremiumHelper SDK's ad-unit configuration. The stand-in SDK serves no ads, so the unit ids
 * are taken and not kept.
 */
public class AdManagerConfiguration {

    public static class Builder {
        public Builder bannerAd(String id) { return this; }
        public Builder interstitialAd(String id) { return this; }
        public Builder rewardedAd(String id) { return this; }
        public Builder nativeAd(String id) { return this; }
        public Builder exitBannerAd(String id) { return this; }
        public Builder exitNativeAd(String id) { return this; }

        public AdManagerConfiguration build() {
            return new AdManagerConfiguration();
        }
    }
}
