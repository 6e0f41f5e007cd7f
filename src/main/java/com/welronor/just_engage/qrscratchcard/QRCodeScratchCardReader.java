/*
 * Scans a QR code with the camera through a full-screen ZBar scanner view. It hands the decoded
 * text to ScratchCardActivityMain, together with the department and event IDs from the launch
 * intent and the stored customer ID, then closes itself; the camera runs only between onResume and
 * onPause. The class also holds a Volley request chain: checkValidQRCode posts the scan to a
 * server and, when the reply has result_status true, calls updateTokenID. updateTokenID fetches
 * the card data and starts MyDownloadTask, which downloads two images on a background thread
 * before opening ScratchCardActivityMain. departmentID, eventId and qrCode are fields, so the
 * request parameter builders and the task read the values current when each of them runs.
 */
package com.welronor.just_engage.qrscratchcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.welronor.just_engage.R;
import com.welronor.just_engage.common.Prefs;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMain;
import com.welronor.just_engage.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeScratchCardReader extends AppCompatActivity implements ZBarScannerView.ResultHandler{
    /**
     * Replaced by a new dialog in checkValidQRCode; updateTokenID uses its own local dialog
     * instead.
     */
    ProgressDialog progressDialog;

    private ZBarScannerView mScannerView;
    private String mTitle;

    String departmentID, qrCode;

    private String eventId;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        progressDialog= new ProgressDialog(this);

        // The launching intent must carry extras, since getExtras can return null. The department
        // ID comes under the key "stuff" and the event ID under "eventId".
        Bundle extras = getIntent().getExtras();
        departmentID = extras.getString("stuff");
        eventId = extras.getString("eventId");

        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        setContentView(mScannerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        qrCode = rawResult.getContents();
        Intent intent =  new Intent(this, ScratchCardActivityMain.class);
        intent.putExtra("departmentID", departmentID);
        intent.putExtra("eventID", eventId);
        intent.putExtra("qrCode", qrCode);
        intent.putExtra("customerID", Prefs.getString("customerID",""));
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_top);

    }


    /**
     * Shows a non-cancelable progress dialog and posts customer, department and QR code to the URL
     * in the QR_Scan string resource. The reply must be JSON with string fields result_status and
     * report_status. "true" in any case moves on to updateTokenID, any other value shows
     * report_status as a toast, and a JSON failure shows a generic message.
     */
    private void checkValidQRCode(){
        progressDialog= new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        RequestQueue queue= JustEngageApplication.requestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, getString(R.string.QR_Scan),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject= new JSONObject(response);
                            String resultStatus=jsonObject.getString("result_status");
                            String reportStatus= jsonObject.getString("report_status");

                            if (resultStatus.equalsIgnoreCase("true")) {
                                updateTokenID();
                            } else {
                                Toast.makeText(QRCodeScratchCardReader.this, reportStatus, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(QRCodeScratchCardReader.this, "Something went wrong, Please Try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Volley's NoConnectionError is a kind of NetworkError, so these two branches show
                // the same toast, and a timeout shows it too. A ParseError shows nothing, and
                // error types not listed here, such as server or auth failures, fall through
                // without a message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(QRCodeScratchCardReader.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                }  else if (error instanceof NetworkError) {
                    Toast.makeText(QRCodeScratchCardReader.this, "Please check your Network", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {

                } else if (error instanceof TimeoutError) {
                    Toast.makeText(QRCodeScratchCardReader.this, "Please check your Network", Toast.LENGTH_SHORT).show();

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mapParams = new HashMap<>();


                // The empty-string prefix turns a null from Prefs into the text "null" rather than
                // a null map value.
                mapParams.put("customerID", ""+Prefs.getString("customerID", null));
                mapParams.put("departmentID", departmentID);
                mapParams.put("qrCode", qrCode);

                return mapParams;
            }
        };
        queue.add(stringRequest);
        // A maximum retry count of -1 leaves Volley no retry after the first attempt fails; the
        // initial timeout is 0 ms and the backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
    }
    private void updateTokenID() {

        // Without a connection no request is made, and Utils.showDialog is called instead.
        if (Utils.isNetConnected(this)) {

            // A local dialog, not the field, is captured by both callbacks and handed to
            // MyDownloadTask, so the task can close this same dialog once the downloads end.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setMessage("Please Wait...");
            }
            RequestQueue queue = JustEngageApplication.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.47/app/events/scratchCards/scratchCard.php",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                Log.e("Response from tempReg", "" + response);
                                // Expects result_status, cardSeries, instructions and a non-empty
                                // result array whose first object holds imageURL and scratchCard.
                                // A missing key or an empty array throws, and the catch only
                                // closes the dialog without telling the user.
                                JSONObject jsonObject = new JSONObject(response);
                                String resultStatus = jsonObject.getString("result_status");
                                String cardSeries = jsonObject.getString("cardSeries");
                                String instructions = jsonObject.getString("instructions");
                                JSONObject item = jsonObject.getJSONArray("result").getJSONObject(0);
                                String imageURL = item.getString("imageURL");
                                String scratchCardURL = item.getString("scratchCard");
                                // Downloading and decoding run off the main thread inside
                                // MyDownloadTask, which keeps the dialog open until both images
                                // are fetched.
                                new QRCodeScratchCardReader.MyDownloadTask(cardSeries, imageURL, scratchCardURL, instructions, resultStatus, progressDialog, new ScratchCardActivityMain.GetImages() {
                                    @Override
                                    public void getDynamicImages(Bitmap image1, Bitmap image2) {

                                    }
                                }).execute();


                            } catch (Exception e) {
                                e.printStackTrace();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(QRCodeScratchCardReader.this, "Something went wrong, Please Try again", Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Unlike checkValidQRCode, a missing customer ID is sent here as an empty
                    // string.
                    params.put("customerID", Prefs.getString("customerID", ""));
                    params.put("departmentID", departmentID);
                    params.put("eventID", eventId);

                    return params;
                }
            };

            queue.add(stringRequest);

            // Same single-attempt retry policy as in checkValidQRCode.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 1.0F));
        } else {
            Utils.showDialog(this);

        }

    }

    /**
     * An inner, non-static task, so it reads the outer departmentID and eventId fields and calls
     * the activity's startActivity and finish. It fetches the card's two image URLs one after the
     * other, then opens ScratchCardActivityMain.
     */
    class MyDownloadTask extends AsyncTask<Void, Void, Void> {
        String imageUrl;
        String scratchCardUrl;
        private ScratchCardActivityMain.GetImages getImages;
        private ProgressDialog progressDialog;
        private String instructions, resultStatus, cardSeries;


        public MyDownloadTask(String cardSeries, String imageUrl, String scratchCardUrl, String instructions, String status, ProgressDialog progressDialog, ScratchCardActivityMain.GetImages getImages) {
            this.imageUrl = imageUrl;
            this.scratchCardUrl = scratchCardUrl;
            this.getImages = getImages;
            this.progressDialog = progressDialog;
            this.instructions = instructions;
            this.resultStatus = status;
            this.cardSeries = cardSeries;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Each URL is read to the end into memory through an 8 KB buffered stream in
                // 1024-byte chunks, then decoded; BitmapFactory returns null rather than throwing
                // when the bytes are not an image.
                URL url = new URL(imageUrl);
                InputStream is = url.openConnection().getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is, 8192);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int current = 0;
                while ((current = bis.read(data)) != -1) {
                    baos.write(data, 0, current);
                }
                baos.close();
                bis.close();
                byte[] imageData = baos.toByteArray();
                Bitmap icon = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                // The second download starts only after the first has been fully read, so a
                // failure on the first skips both the second download and the screen change.
                URL url1 = new URL(scratchCardUrl);
                InputStream is1 = url1.openConnection().getInputStream();
                BufferedInputStream bis1 = new BufferedInputStream(is1, 8192);
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                byte[] data1 = new byte[1024];
                int current1 = 0;
                while ((current1 = bis1.read(data1)) != -1) {
                    baos1.write(data1, 0, current1);
                }
                baos1.close();
                bis1.close();
                byte[] imageData1 = baos1.toByteArray();
                Bitmap icon1 = BitmapFactory.decodeByteArray(imageData1, 0, imageData1.length);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The screen change is posted to the main thread; its intent carries the
                // department, event and customer IDs but no QR code.
                QRCodeScratchCardReader.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent =  new Intent(QRCodeScratchCardReader.this, ScratchCardActivityMain.class);
                        intent.putExtra("departmentID", departmentID);
                        intent.putExtra("eventID", eventId);
                        intent.putExtra("customerID", Prefs.getString("customerID",""));
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_in_top);
                        finish();
                    }
                });
            } catch (Exception e) {
                Log.d("DownloadTask", e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }
}
