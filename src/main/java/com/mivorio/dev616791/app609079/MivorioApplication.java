package com.mivorio.dev616791.app609079;

import android.app.Application;

/**
 * The application class the manifest names; gives code without a Context the running instance.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
