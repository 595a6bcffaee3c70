package com.zipoapps.premiumhelper.ui.rate;

/**
 * Stand-in for the PremiumHelper SDK's rate-dialog types (see d_2).
 */
public class e_2 {

    public enum b_2 { VALIDATE_INTENT }
}
