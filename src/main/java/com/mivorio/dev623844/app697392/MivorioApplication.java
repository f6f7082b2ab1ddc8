package com.mivorio.dev623844.app697392;

import android.app.Application;

/**
 * The application class. Code without a context of its own reaches the running instance here.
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
