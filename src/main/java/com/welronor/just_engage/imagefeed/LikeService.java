package com.welronor.just_engage.imagefeed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Placeholder until its feature is written.
public class LikeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
