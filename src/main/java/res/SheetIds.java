package res;

/**
 * View ids of library sheets. Non-final, so callers read the current values at run time.
 */
public final class SheetIds {
    public static int bottomSheet = com.google.android.material.R.id.design_bottom_sheet;
}
