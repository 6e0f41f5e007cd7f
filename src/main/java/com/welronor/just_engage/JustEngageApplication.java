package com.welronor.just_engage;

import android.app.Application;

import com.welronor.just_engage.common.Prefs;

/**
 * Sets up the app-wide preferences once, with the application context.
 */
public class JustEngageApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
