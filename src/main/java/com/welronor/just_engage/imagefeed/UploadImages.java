/*
 * Lets the customer pick one image through the system content picker, keeps its bytes in memory
 * with a preview, and posts them Base64-encoded with the event, department and customer IDs. The
 * upload button only proceeds once a pick has succeeded. A successful reply shows a blocking alert
 * whose OK returns to the image feed and closes this screen, while a refused upload shows the
 * server's message and leaves the user here to try again.
 */
package com.welronor.just_engage.imagefeed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.bumptech.glide.Glide;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.CommonUtils;
import com.welronor.just_engage.common.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the customer pick a picture and uploads it to the event's image feed.
 */
public class UploadImages extends AppCompatActivity {

    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    Context context;
    String eventID, departmentID;
    ImageView img_preview;
    Button btn_choose, btn_upload;
    /**
     * Null until a pick is fully read; the upload button's check and uploadImage both depend on
     * that.
     */
    byte[] imageBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_images);
        context = this;
        setTitle("Upload a photo");

        // Both IDs go into the upload form and are passed back to the feed screen afterwards.
        eventID = getIntent().getStringExtra("eventID");
        departmentID = getIntent().getStringExtra("departmentID");

        img_preview = findViewById(R.id.img_preview);
        btn_choose = findViewById(R.id.btn_choose);
        btn_upload = findViewById(R.id.btn_upload);

        btn_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageBytes == null) {
                    CommonUtils.showToastMessage(context, "Please choose a photo");
                } else {
                    uploadImage();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, leaving any
        // earlier pick in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The whole file is copied in 8 KB chunks, and read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                // imageBytes is only replaced after the copy completes, so a read error keeps the
                // previous pick.
                imageBytes = outputStream.toByteArray();
                Glide.with(this).load(imageBytes).into(img_preview);
            } catch (IOException e) {
                e.printStackTrace();
                CommonUtils.showToastMessage(context, "This photo could not be read");
            }
        }
    }

    public void uploadImage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setCancelable(false);
        // The user cannot dismiss the dialog; it is closed in both the success and the error
        // callbacks.
        progressDialog.show();

        RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("response");
                    String message = jsonObject.getString("message");
                    // Only the exact string "true" counts as success. Any other value shows the
                    // server's message in a plain alert and keeps the chosen photo for another
                    // try.
                    if (responseStatus.equals("true")) {
                        showAlert(message);
                    } else {
                        CommonUtils.alertDialog(context, message);
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON leaves the screen with no message,
                    // because the progress dialog is already closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("eventID", eventID);
                map.put("departmentID", departmentID);
                map.put("customerID", Prefs.getString("customerID", ""));
                // getParams runs when the request is sent, so it reads imageBytes as they are at
                // that moment; NO_WRAP keeps the Base64 text on one line with no line breaks.
                map.put("image", Base64.encodeToString(imageBytes, Base64.NO_WRAP));
                return map;
            }
        };
        // An upload is never sent twice: no timeout, no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void showAlert(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        // Not cancelable, so OK is the only way out and the move to the feed always happens.
        dialog.setCancelable(false);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Back to a freshly loaded feed, where the new photo comes first.
                startActivity(new Intent(context, ImageFeedScreen.class)
                        .putExtra("eventID", eventID)
                        .putExtra("departmentID", departmentID)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Removes this screen so that Back from the feed does not return to a finished
                // upload.
                finish();
            }
        });
        dialog.create().show();
    }
}
