/*
 * Runs a scratch-card screen: onCreate reads the customer, department, event and optional QR code
 * from the launching intent, hides the card view and attaches a reveal listener, then
 * updateTokenID posts those values to the scratch-card endpoint. The JSON reply sets won, supplies
 * the instructions and two image URLs, and starts MyDownloadTask, which fetches and decodes both
 * images off the main thread and hands them to updateScratchImage on it. updateScratchImage rounds
 * their corners, lays the cover bitmap over the prize image in ScratchImageView and shows the
 * card; as the user scratches, the listener reads the reported share and clears the rest of the
 * cover once it passes 60 percent. A single ProgressDialog is shared by the request, the download
 * task and their error paths, and each of them closes it when it ends.
 */
package com.welronor.just_engage.scratchcard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welronor.just_engage.JustEngageApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.Constants;
import com.welronor.just_engage.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.json.JSONObject;

public class ScratchCardActivityMain extends AppCompatActivity {

    private String customerID;
    private String departmentID;
    private String eventID;
    private TextView scratch_message;
    private TextView success_message;
    private TextView swipe_message;
    private ScratchImageView imageView;
    private String qrCode;
    Context context;
    /**
     * Event ID followed by "scratch", handed to ScratchImageView.init together with the cover
     * bitmap.
     */
    String key;
    private String resultStatus;
    /**
     * Called on every progress report above 50 percent, and only when it is non-null.
     */
    private ChangeImage changeImage;
    /**
     * 1 unless the server's result_status is "false" in any case, then 0; it chooses between the
     * two closing messages and stays 0 until a response arrives.
     */
    private int won;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        context=this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorBlack));
        }
        // Any extra may be missing and left null; only qrCode is checked for null before the
        // request is built.
        Intent intent = getIntent();
        if(intent != null){
            departmentID = intent.getStringExtra("departmentID");
            eventID = intent.getStringExtra("eventID");
            customerID = intent.getStringExtra("customerID");
            qrCode = intent.getStringExtra("qrCode");
        }
        key=eventID+"scratch";

        swipe_message = findViewById(R.id.swipe_message);
        success_message =findViewById(R.id.success_message);
        imageView =findViewById(R.id.sample_image);
        // Hidden until both images are downloaded; updateScratchImage makes it visible.
        imageView.setVisibility(View.GONE);
        ImageView close=findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ScratchImageView.IRevealListener listener = new ScratchImageView.IRevealListener() {
            public void onRevealed(ScratchImageView tv) {
            }

            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
                Log.e("Percentage",""+percent+"%");
                // percent arrives as a fraction, is rounded half-up to two places and scaled to a
                // whole number: 0.5 becomes 50, which fails the first check, while 0.75 becomes 75
                // and passes both.
                int percentage=(int) (round(percent,2,BigDecimal.ROUND_HALF_UP)  *100);
                // The swipe hint disappears on the first progress report and is shown again only
                // by the next updateScratchImage.
                swipe_message.setVisibility(View.INVISIBLE);
                if(percentage>50){
                    if(changeImage!=null){
                        changeImage.changeImage();
                    }
                }
                // Past 60 percent the rest of the cover is cleared at once, and the server's win
                // flag picks the closing text, replacing the instructions.
                if(percentage>60){
                    siv.reveal();
                    if(won==0){
                        success_message.setText("Oops !");
                    }else{
                        success_message.setText("Congratulation !");
                    }
                }
            }
        };
        imageView.setRevealListener(listener);
        // Without a network connection only Utils.showDialog runs, so the card view stays hidden.
        updateTokenID();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the base call finishes the activity, so the slide animations replace the
        // default exit transition.
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_top);
    }

    /**
     * Expects the scratch-card cover first and the prize image second, the order MyDownloadTask
     * uses; both must be non-null, because getRoundedCornerBitmap reads their size.
     */
    private void updateScratchImage(Bitmap scratch_image,Bitmap image,String msg){

        // The cover becomes the view's erasable layer, drawn over whatever drawable Glide sets
        // below it; passing true makes it visible.
        imageView.init(getRoundedCornerBitmap(scratch_image),true,key);
        success_message.setVisibility(View.VISIBLE);
        swipe_message.setVisibility(View.VISIBLE);
        // The prize image becomes the ImageView's own drawable, so it shows through wherever the
        // cover is erased.
        Glide.with(this).load(getRoundedCornerBitmap(image))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);

        // Both a slash-n and a literal backslash-n in the server text become HTML line breaks:
        // "Scratch/nWin" turns into "Scratch\nWin" with a real backslash, then into
        // "Scratch<br>Win"; actual newline characters are left alone and collapse as HTML
        // whitespace.
        msg=msg.replace("/n","\\n");
        msg=msg.replace("\\n","<br>");
        // This overwrites any report_status text that was set when the response arrived.
        success_message.setText(Html.fromHtml(msg));
    }

    /**
     * The float is widened to its exact double value before rounding, so the result is rounded
     * from that binary value; 0.5 and 0.75, which are exact in binary, round as written.
     */
    public  float round(float value, int precision, int roundingMethod) {
        return new  BigDecimal(value).setScale(precision, roundingMethod).floatValue();
    }

    /**
     * Skips the request entirely without a network; otherwise the progress dialog stays up until
     * the download task or an error path closes it.
     */
    private void updateTokenID() {
        if (Utils.isNetConnected(ScratchCardActivityMain.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setMessage("Please Wait...");
            }
            RequestQueue requestQueue = JustEngageApplication.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Constants.SCRATCH_CARD_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("Response from tempReg", "" + response);
                                JSONObject jsonRootObject = new JSONObject(response);
                                // This local resultStatus shadows the field with the same name;
                                // only won keeps the outcome.
                                String resultStatus=jsonRootObject.getString("result_status");
                                // Only the text "false", in any case, counts as a loss; any other
                                // value, such as "0" or "no", sets won to 1.
                                won = resultStatus.equalsIgnoreCase("false") ? 0 : 1;
                                // report_status is optional and shown straight away, then replaced
                                // by the instructions once the images load.
                                if (jsonRootObject.has("report_status")) {
                                    success_message.setText(jsonRootObject.getString("report_status"));
                                }
                                // These keys and the first element of result are required: a
                                // missing one throws JSONException, which the catch below turns
                                // into a closed dialog and a toast, and the card stays hidden.
                                String cardSeries=jsonRootObject.getString("cardSeries");
                                String message=jsonRootObject.getString("instructions");
                                JSONObject dataObject=jsonRootObject.getJSONArray("result").getJSONObject(0);
                                String imageURL=dataObject.getString("imageURL");
                                String scratchImageUrl=dataObject.getString("scratchCard");

                                // The download runs on AsyncTask's background thread; the dialog
                                // is handed over so the task can close it when it finishes.
                                new MyDownloadTask(cardSeries,imageURL,scratchImageUrl,message,resultStatus,progressDialog, new GetImages() {
                            @Override
                            public void getDynamicImages(final Bitmap mainImage, final Bitmap scratchCard) {

                            }
                        }).execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(ScratchCardActivityMain.this, "Something went wrong, Please Try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ScratchCardActivityMain.this, "Something went wrong, Please Try again", Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the POST body; customerID, departmentID and
                    // eventID are put even when they are null.
                    Map<String,String> params=new HashMap<>();
                    params.put("customerID",customerID);
                    params.put("departmentID",departmentID);
                    params.put("eventID",eventID);
                    if (qrCode != null) {
                        params.put("qrCode", qrCode);
                    }
                    Log.e("Params",params.toString());
                    return params;
                }
            };

            requestQueue.add(stringRequest);
            // A zero initial timeout and a retry count of -1: DefaultRetryPolicy allows another
            // attempt only while its count, starting at 0, is at most the maximum, so a failed
            // request is never retried and goes straight to onErrorResponse.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }else {
            Utils.showDialog(ScratchCardActivityMain.this);
        }
    }
    /**
     * Parses both times as month/day/year with 24-hour time and returns "minutes,seconds,total"
     * for the span from s1 to s2, where total adds hours mod 24 as seconds. For 01:00:00 and
     * 02:05:07 on one day, 1 hour, 65 minutes and 3907 seconds give "5,7,3907"; whole days drop
     * out, so a 25-hour gap counts as 1 hour, and if s2 is earlier every part is negative.
     */
    public String differenceTime(String s1, String s2) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        DateTime dateTime1 = null;
        DateTime dateTime2 = null;
        try {
            d1 = format.parse(s1);
            d2 = format.parse(s2);
            dateTime1 = new DateTime(d1);
            dateTime2 = new DateTime(d2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Hours hours = Hours.hoursBetween(dateTime1, dateTime2);
        Minutes minutes = Minutes.minutesBetween(dateTime1, dateTime2);
        Seconds seconds = Seconds.secondsBetween(dateTime1, dateTime2);
        int totalSeconds = (hours.getHours() % 24) * 60 * 60 + (minutes.getMinutes() % 60) * 60 + (seconds.getSeconds() % 60);
        return (minutes.getMinutes() % 60) + "," + (seconds.getSeconds() % 60) + "," + totalSeconds;
    }

    public interface GetImages{
        void getDynamicImages(Bitmap mainImage,Bitmap scratchCard);
    }


    /**
     * Holds the values from the JSON reply until both images are in; doInBackground runs on
     * AsyncTask's background thread, so updateScratchImage and the error toast are posted through
     * runOnUiThread.
     */
    class MyDownloadTask extends AsyncTask<Void, Void, Void> {
        String imageUrl,scratchCardUrl;
        private GetImages getImages;
        private ProgressDialog progressDialog;
        private String instructions;
        private String resultStatus;
        private String cardSeries;

        public MyDownloadTask(String cardSeries,String imageUrl, String scratchCardUrl,String instructions,String resultStatus,ProgressDialog progressDialog,GetImages getImages) {
            this.imageUrl = imageUrl;
            this.scratchCardUrl=scratchCardUrl;
            this.getImages=getImages;
            this.progressDialog=progressDialog;
            this.instructions=instructions;
            this.resultStatus=resultStatus;
            this.cardSeries=cardSeries;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... objects) {

            try {
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
                // The whole response is read into memory in 1024-byte chunks before decoding, so
                // decodeByteArray sees the complete file; a failed read goes to the catch.
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                InputStream is = connection.getInputStream();

                BufferedInputStream bis=new BufferedInputStream(is,8192);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Buffer
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = bis.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                baos.close();
                bis.close();

                byte[] b = baos.toByteArray();
                // decodeByteArray returns null for data it cannot decode, which the check below
                // turns into an error.
                final Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);

                URL urlCard = new URL(scratchCardUrl);
                URLConnection connectionCard = urlCard.openConnection();
                InputStream isCard = connectionCard.getInputStream();

                BufferedInputStream bisCard=new BufferedInputStream(isCard,8192);
                ByteArrayOutputStream baosCard = new ByteArrayOutputStream();
                // Buffer
                byte[] bufCard = new byte[1024];
                int lenCard = 0;
                while ((lenCard = bisCard.read(bufCard)) != -1) {
                    baosCard.write(bufCard, 0, lenCard);
                }
                baosCard.close();
                bisCard.close();

                byte[] bCard = baosCard.toByteArray();
                final Bitmap bmpCard = BitmapFactory.decodeByteArray(bCard, 0, bCard.length);
                // Both images must decode; otherwise the IOException takes the same path as a
                // network failure, so a card with a missing image is never shown.
                if (bmp == null || bmpCard == null) {
                    throw new IOException("The card's pictures could not be read");
                }

                if(progressDialog.isShowing()){

                }
                progressDialog.dismiss();
                // View updates have to run on the main thread; the cover is passed first and the
                // prize image second, matching updateScratchImage.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateScratchImage(bmpCard,bmp,instructions);
                    }
                });

            } catch (Exception e) {
                // Any failure, from a bad URL to an undecodable image, ends here: the dialog is
                // closed, a toast is posted to the main thread and the card view stays hidden.
                Log.d("ScratchDownload", "" + e.getMessage(   ));
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ScratchCardActivityMain.this, "Something went wrong, Please Try again", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground returns on either path, closing the
            // dialog if it is still open.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }
    /**
     * Copies the bitmap into a new ARGB_8888 bitmap of the same size whose corners outside a
     * 15-pixel radius are transparent: the opaque rounded rectangle drawn first marks where pixels
     * may appear, and SRC_IN then keeps the source only where that rectangle has alpha, so the
     * paint colour matters only for its full alpha. A null bitmap throws at the first size read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 15;
        paint.setAntiAlias(true);
        // Starts fully transparent so the corners left outside the rounded rectangle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Hook fired from the reveal listener on every report above 50 percent, so an implementation
     * may run many times for one card.
     */
    public interface ChangeImage{
        void changeImage();
    }
}
