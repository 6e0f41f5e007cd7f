/*
 * Shows a full-screen dialog with a transparent background that holds a scratch card. bmp1 is
 * given rounded corners and passed to the scratch view's init, while bmp2, also rounded, is loaded
 * into the same view through Glide with no disk cache. A preference key built from departID,
 * cardSeries and "scratch" records whether this card was already scratched, and updateScratchImage
 * reads it to pick the init flag and which messages show. While scratching, the reveal listener
 * stores the key as "true" once past 50% and calls the changeImage callback; past 60% it reveals
 * the card and sets a result message from resultStatus.
 */
package com.welronor.just_engage.scratchcard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.PrefController;

import java.math.BigDecimal;

public class CustomScratchDialog extends Dialog {
    public Activity activity;
    public Button btnYes, btnNo;
    TextView tv_per;
    private String departID;
    private ScratchCardActivityMain.ChangeImage changeImage;
    private Bitmap bmp1;
    private Bitmap bmp2;
    private String instructions;
    private ScratchImageView scratchView;
    String key;
    private String resultStatus;
    private String cardSeries;
    private TextView success_message;
    private TextView swipe_message;

    public CustomScratchDialog(Activity a, String cardSeries, String resultStatus, String departID, Bitmap bmp1, Bitmap bmp2, String instructions, ScratchCardActivityMain.ChangeImage changeImage) {
        super(a);
        this.activity = a;
        this.departID = departID;
        this.bmp1 = bmp1;
        this.bmp2 = bmp2;
        this.instructions = instructions;
        this.cardSeries = cardSeries;
        this.changeImage = changeImage;
        this.resultStatus = resultStatus;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scratch_card_dialog);
        getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource
                (android.R.color.transparent);
        getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Must be set before updateScratchImage and the listener read it; for example departID
        // "D1" and cardSeries "S2" give "D1S2scratch".
        key = departID + cardSeries + "scratch";


        swipe_message = findViewById(R.id.swipe_message);
        success_message = findViewById(R.id.success_message);
        scratchView = findViewById(R.id.sample_image);


        // Kept hidden until updateScratchImage has run init and started the image load, which then
        // makes it visible.
        scratchView.setVisibility(View.GONE);
        updateScratchImage();

        findViewById(R.id.close).setVisibility(View.VISIBLE);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.main_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        scratchView.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchImageView scratchImageView, float percent) {
                Log.e("Percentage", percent + "%");

                // The value is treated as a fraction: it is rounded to two places, scaled by 100
                // and truncated by the int cast, so 0.537 becomes 0.54 and then 54.
                int percentage = (int) (round(percent, 2, BigDecimal.ROUND_HALF_UP) * 100);


                swipe_message.setVisibility(View.INVISIBLE);
                // Past half scratched the card counts as seen; past 60% it is fully revealed.
                if (percentage > 50) {
                    PrefController.savePrefs(key, "true", activity);
                    if (changeImage != null) {
                        changeImage.changeImage();
                    }
                }
                if (percentage > 60) {
                    scratchImageView.reveal();
                    // Only "false", in any letter case, gives the failure text; every other value
                    // gives the success text.
                    if (resultStatus.equalsIgnoreCase("false")) {
                        success_message.setText("Oops !");
                    } else {
                        success_message.setText("Congratulation !");
                    }
                }
            }

            @Override
            public void onRevealed(ScratchImageView scratchImageView) {
            }
        });
    }

    /**
     * The BigDecimal is built from the float's exact binary value, so a float stored just below a
     * half step rounds down.
     */
    public float round(float d, int decimalPlace, int roundingMode) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, roundingMode);
        return bd.floatValue();
    }

    private void updateScratchImage() {
        // A null, empty or "false" value means the card has not been scratched yet.
        String value = PrefController.loadPreferences(key, null, getContext());
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("false")) {
            scratchView.init(getRoundedCornerBitmap(bmp1), true, key);
            success_message.setVisibility(View.VISIBLE);
            swipe_message.setVisibility(View.VISIBLE);
        } else {
            scratchView.init(getRoundedCornerBitmap(bmp1), false, key);
            success_message.setVisibility(View.INVISIBLE);
            swipe_message.setVisibility(View.INVISIBLE);

            // Any other stored value is rewritten as "true", so later reads compare against a
            // single spelling.
            PrefController.savePrefs(key, "true", getContext());
        }

        Glide.with(getContext())
                .load(getRoundedCornerBitmap(bmp2))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(scratchView);

        scratchView.setVisibility(View.VISIBLE);
        // "/n" is first turned into a literal backslash-n, and then each backslash-n becomes <br>,
        // so both spellings end up as HTML line breaks.
        final String instructionContent = instructions.replace("/n", "\\n").replace("\\n", "<br>");
        // This instruction text stays until the listener replaces it with the result message after
        // the 60% threshold.
        success_message.setText(Html.fromHtml(instructionContent));
    }


    /**
     * Returns a new ARGB_8888 bitmap the same size as the input, with the area outside a rounded
     * rectangle left fully transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Clears to alpha zero so the corners outside the rounded rectangle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Only the alpha of this colour matters, because the shape is used as a mask.
        paint.setColor(Color.parseColor("#000000"));
        Rect rect = new Rect(0, 0, w, h);
        RectF rectF = new RectF(rect);

        // The radius is in pixels and is not scaled by screen density.
        int cornerRadius = 30;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // Draw the source only where the rounded mask was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
