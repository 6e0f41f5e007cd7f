/*
 * Shows a full-screen scratch card dialog over the given activity: a bitmap cover that the user
 * scratches off to reveal a second bitmap, both clipped to rounded corners. The reveal state is
 * kept in preferences under a key built from the department ID and card series. onCreate reads
 * that state through updateScratchImage to choose how the card is set up, and the reveal listener
 * writes it once more than half the card is scratched. Closing the dialog also finishes the host
 * activity.
 */
package com.welronor.just_engage.qrscratchcard;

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
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welronor.just_engage.R;
import com.welronor.just_engage.imagefeed.PrefController;
import com.welronor.just_engage.scratchcard.ScratchCardActivityMain;
import com.welronor.just_engage.scratchcard.ScratchImageView;

import java.math.BigDecimal;

public class CustomQRScratchDialog extends Dialog {
    public Activity activity;
    public Button btnYes, btnNo;
    TextView tv_per;
    /**
     * resultStatus is compared case-insensitively with "false" to pick the message shown after
     * reveal; any other value counts as a win.
     */
    private String departID, instructions, cardSeries, resultStatus;
    private Bitmap bmp1, bmp2;
    private ScratchImageView scratchView;
    private ScratchCardActivityMain.ChangeImage changeImage;
    private TextView swipe_message, success_message;
    /**
     * Preference key, set in onCreate as departID + cardSeries + "scratch"; for department "7" and
     * series "A1" it is "7A1scratch".
     */
    String key;


    public CustomQRScratchDialog(Activity a, String cardSeries, String resultStatus, String departID, Bitmap bmp1, Bitmap bmp2, String instructions, ScratchCardActivityMain.ChangeImage changeImage) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scratch_card_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Must be built before updateScratchImage runs, since that method reads and writes the
        // preference under this key.
        key = departID + cardSeries + "scratch";

        swipe_message = findViewById(R.id.swipe_message);
        success_message = findViewById(R.id.success_message);

        scratchView = findViewById(R.id.sample_image);
        // Kept hidden until updateScratchImage has initialised it and queued its image, and that
        // method then makes it visible.
        scratchView.setVisibility(View.GONE);
        updateScratchImage();
        findViewById(R.id.close).setVisibility(View.VISIBLE);


        // The close button and the outer frame behave the same: each dismisses the dialog and ends
        // the host activity, so leaving the card also leaves the screen that opened it.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                activity.finish();
            }
        });

        findViewById(R.id.main_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                activity.finish();
            }
        });

        ScratchImageView.IRevealListener mIRevealListener = new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView iv) {
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
                Log.e("Percentage", percent + "%");
                // The code treats percent as a fraction: it is rounded half-up to two decimals,
                // then scaled to a whole number. 0.75 gives 75 and passes both thresholds below,
                // while 0.5 gives 50 and passes neither.
                int percentage = (int) (round(percent, 2, BigDecimal.ROUND_HALF_UP) * 100);
                swipe_message.setVisibility(View.INVISIBLE);

                // Above 50 the card is stored as scratched and the callback is told; this also
                // runs on every later change, so the save and the callback can repeat.
                if (percentage > 50) {
                    PrefController.savePrefs(key, "true", activity);
                    if (changeImage != null) {
                        changeImage.changeImage();
                    }
                }

                // Above 60 the whole cover is revealed and the instructions are replaced with the
                // outcome text.
                if (percentage > 60) {
                    siv.reveal();
                    if (resultStatus.equalsIgnoreCase("false")) {
                        success_message.setText("Oops !");
                    } else {
                        success_message.setText("Congratulation !");
                    }
                }
            }
        };

        scratchView.setRevealListener(mIRevealListener);

    }

    /**
     * Builds a BigDecimal from the exact binary value of the float, sets its scale with the given
     * rounding mode and converts back, so the result is the float nearest to the rounded decimal.
     */
    public float round(float d, int decimal, int roundingMode) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimal, roundingMode);
        return bd.floatValue();
    }

    private void updateScratchImage() {

        // The null default means an absent key takes the first branch, along with an empty value
        // or "false".
        String value = PrefController.loadPreferences(key, null, getContext());

        // Not yet scratched: init gets true and both messages show. Otherwise init gets false, the
        // messages are hidden and "true" is saved again.
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("false")) {
            scratchView.init(getRoundedCornerBitmap(bmp1), true, key);
            success_message.setVisibility(View.VISIBLE);
            swipe_message.setVisibility(View.VISIBLE);
        } else {
            scratchView.init(getRoundedCornerBitmap(bmp1), false, key);
            success_message.setVisibility(View.INVISIBLE);
            swipe_message.setVisibility(View.INVISIBLE);
            PrefController.savePrefs(key, "true", getContext());
        }

        // The rounded second bitmap is loaded into the scratch view with disk caching turned off.
        Glide.with(getContext())
                .load(getRoundedCornerBitmap(bmp2))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(scratchView);
        scratchView.setVisibility(View.VISIBLE);
        String newLine = "<br>";
        // The text "/n" is first turned into a backslash followed by n, then every backslash-n
        // becomes an HTML break. So "Scan/nWin" ends up as "Scan<br>Win" before it is rendered as
        // HTML.
        String instructionContent = instructions.replace("/n", "\\n").replace("\\n", newLine);
        success_message.setText(Html.fromHtml(instructionContent));

    }


    /**
     * Returns a new ARGB_8888 bitmap of the same size. A black rounded rectangle with 30-pixel
     * corner radii is drawn on a transparent canvas, then the source is drawn with SRC_IN so only
     * pixels inside that shape are kept and the corners stay transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = 30;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#000000"));
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
