package com.zipoapps.premiumhelper.configuration.appconfig;

import android.app.Activity;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.ui.rate.d_2;

/**
 * Stand-in for the PremiumHelper SDK's configuration and its builder. The stand-in SDK shows no screens and
 * serves no ads, so the values are taken and not kept.
 */
public class PremiumHelperConfiguration {

    public static class a_2 {

        public a_2(boolean debug) {
        }

        public a_2 u(int layout) { return this; }
        public a_2 k(int layout) { return this; }
        public a_2 j(int layout) { return this; }
        public a_2 g(Class<? extends Activity> mainActivity) { return this; }
        public a_2 a(AdManagerConfiguration ads) { return this; }
        public a_2 i(d_2 rate) { return this; }
        public a_2 w(boolean value) { return this; }
        public a_2 p(long seconds) { return this; }
        public a_2 m(long seconds) { return this; }
        public a_2 s(long seconds) { return this; }
        public a_2 f(String value) { return this; }
        public a_2 v(String value) { return this; }
        public a_2 h(String value) { return this; }
        public a_2 t(boolean value) { return this; }

        public PremiumHelperConfiguration e() {
            return new PremiumHelperConfiguration();
        }
    }
}
