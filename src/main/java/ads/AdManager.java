package ads;

import logging.Logger;

/**
 * The ads of the home list. The ad row shows view_home_ad, which holds no ad of its own, so there
 * is nothing to load or release yet.
 */
public class AdManager {

    public void destroy() {
        Logger.log("AdManager.destroy");
    }
}
