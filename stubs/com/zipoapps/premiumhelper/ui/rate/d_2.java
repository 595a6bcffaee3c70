package com.zipoapps.premiumhelper.ui.rate;

/**
 * Stand-in for the PremiumHelper SDK's rate-dialog configuration and its builders. No rate dialog is shown
 * here, so the values are taken and not kept.
 */
public class d_2 {

    public static class a_2 {
        public a_2 d(mb.b_2.f_2 mode) { return this; }
        public a_2 b(e_2.b_2 type) { return this; }
        public a_2 c(b_2 style) { return this; }
        public a_2 e(int value) { return this; }
        public a_2 f(String title) { return this; }
        public a_2 g(String message) { return this; }

        public d_2 a() {
            return new d_2();
        }
    }

    public static class b_2 {

        public static class a_2 {
            public a_2 b(int colorRes) { return this; }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
