/*
 * Two static network helpers: isNetConnected reports whether an active network exists and is
 * connected, and showDialog shows a no-connection alert with one OK button that only closes it.
 */
package com.welronor.just_engage.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    public static boolean isNetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all, and also when one exists but is still
        // connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tells the user there is no network connection.
     */
    public static void showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The builder needs a context that can host a window, such as an activity.
        builder.create().show();
    }
}
