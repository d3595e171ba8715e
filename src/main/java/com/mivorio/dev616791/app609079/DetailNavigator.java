/*
 * Starts whatever activity the given intent names, from the given activity, with no flags added or
 * checks made.
 */
package com.mivorio.dev616791.app609079;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a gallery's detail screen.
 */
public final class DetailNavigator {

    private DetailNavigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
