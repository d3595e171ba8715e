package com.mivorio.dev616791.app609079;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev616791.app609079.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, so the container it is
 * handed stays empty and is collapsed.
 */
public final class AdBanner {

    private AdBanner() {
    }

    /** The banner of a grid screen. */
    public static void show(Activity activity, LinearLayout container) {
        container.setVisibility(View.GONE);
    }

    /** The banner at a placement of a detail screen. */
    public static void load(Activity activity, LinearLayout container, AdPlacement placement) {
        container.setVisibility(View.GONE);
    }
}
