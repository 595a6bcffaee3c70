package mb;

/**
 * Stand-in for the PremiumHelper SDK's rate-dialog modes (see com.zipoapps.premiumhelper.ui.rate.d_2).
 */
public class b_2 {

    public enum f_2 { STARS }
}
