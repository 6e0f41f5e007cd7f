package com.welronor.just_engage;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welronor.just_engage.common.Prefs;

/**
 * Sets up the app-wide preferences once, with the application context, and holds the one Volley
 * request queue that every screen sends through.
 */
public class JustEngageApplication extends Application {

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }

    /** The app's request queue, started on first use and kept for the life of the process. */
    public static RequestQueue requestQueue(Context context) {
        JustEngageApplication application = (JustEngageApplication) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }
}
