package br.com.jalsavex.photo.tattoosimulator;

import android.app.Application;

import app.colorpicker.PremiumFacade;
import app.fonts.ui.FontCacheHelper;

/**
 * Starts what the whole process shares before any screen opens.
 */
public class TattooApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PremiumFacade.initPremiumHelper(this);
        FontCacheHelper.initialize(this);
    }
}
