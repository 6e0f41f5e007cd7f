/*
 * Scratch-off image view: the ImageView's own drawable is the prize, and init paints a cover
 * bitmap into an off-screen bitmap that onDraw draws on top once its flag is set. Touch events
 * build a smoothed path that is drawn into the off-screen bitmap with a CLEAR transfer mode,
 * punching holes through the cover. After each erased segment, and after clear, checkRevealed
 * copies the cover area and measures its transparent share on a background task, then reports the
 * new value, and a full reveal, to the listener on the main thread. init must run before any touch
 * or clear, since the paths, paints and off-screen canvas are created there.
 */
package com.welronor.just_engage.scratchcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class ScratchImageView extends AppCompatImageView {

    /**
     * Base stroke width; setStrokeWidth multiplies it, and init uses a multiplier of 6, which
     * gives a 72-pixel eraser.
     */
    public static final float STROKE_WIDTH = 12f;
    /**
     * Minimum movement in pixels, on either axis, before a move extends the erase path.
     */
    private static final float TOUCH_TOLERANCE = 4;
    Context context;
    private float mX, mY;
    private Path mErasePath, mTouchPath;
    private Bitmap mScratchBitmap;
    private Paint mErasePaint,mGradientBgPaint;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    private BitmapDrawable mDrawable;
    /**
     * Last share reported by the measuring task, a value that isRevealed and the activity treat as
     * running from 0 to 1.
     */
    private float mRevealPercent;
    private IRevealListener mRevealListener;
    /**
     * Number of measurements in flight; checkRevealed starts a new one only while it is 0 or 1, so
     * at most two overlap and scratches made meanwhile are not measured.
     */
    private final AtomicInteger mThreadCount = new AtomicInteger();
    /**
     * Set by init; until then onDraw paints only the drawable, not the cover.
     */
    private boolean flag;
    private String key;

    public ScratchImageView(Context context) {
        super(context);
    }

    public ScratchImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScratchImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context=context;
    }

    /**
     * Valid only after init, which creates the erase paint.
     */
    public void setStrokeWidth(int multiplier) {
        this.mErasePaint.setStrokeWidth(multiplier * STROKE_WIDTH);
    }

    /**
     * The cover is wrapped as a drawable and painted into a bitmap sized to the view, or 200 by
     * 200 if the view has no size yet; a later layout that changes the size calls onSizeChanged
     * again and rebuilds it.
     */
    public void init(Bitmap scratchImage,boolean visible,String key) {
        flag=visible;
        this.key=key;
        this.mTouchPath = new Path();
        this.mErasePaint = new Paint();
        this.mErasePaint.setAntiAlias(true);
        this.mErasePaint.setDither(true);
        // The colour never shows: setEraserMode below makes every stroke clear pixels instead of
        // painting them.
        this.mErasePaint.setColor(Color.RED);
        this.mErasePaint.setStyle(Paint.Style.STROKE);
        this.mErasePaint.setStrokeJoin(Paint.Join.BEVEL);
        this.mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidth(6);
        this.mGradientBgPaint = new Paint();
        this.mErasePath = new Path();
        this.mBitmapPaint = new Paint(0);
        this.mDrawable = new BitmapDrawable(getResources(),scratchImage);

        setEraserMode();
        // Calls the layout hook directly so that the off-screen bitmap and canvas exist before the
        // first touch or draw.
        onSizeChanged(getWidth() > 0 ? getWidth() : 200, getHeight() > 0 ? getHeight() : 200, 0, 0);
        mCanvas.drawBitmap(this.mScratchBitmap, 0.0f, 0.0f, this.mBitmapPaint);
        mCanvas.drawPath(this.mErasePath, this.mErasePaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Before init there is no cover to paint, so layout passes are ignored.
        if (this.mDrawable == null) {
            return; // laid out before init; init sizes the card itself
        }

        // A fresh bitmap replaces the old one, so any size change restores the full cover and
        // loses earlier scratches.
        this.mScratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.mCanvas = new Canvas(this.mScratchBitmap);
        this.mCanvas.drawBitmap(this.mScratchBitmap, 0.0f, 0.0f, this.mBitmapPaint);
        this.mCanvas.drawPath(this.mErasePath, this.mErasePaint);
        Rect rect=new Rect(0, 0, mScratchBitmap.getWidth() , mScratchBitmap.getHeight());
        this.mDrawable.setBounds(rect);
        RectF rectF=new RectF(rect);
        // The default paint fills a 20-pixel-radius rounded rectangle behind the cover, and the
        // cover drawable is then stretched over the full bitmap.
        mCanvas.drawRoundRect(rectF, 20, 20, this.mGradientBgPaint); // Round Image Corner

        this.mDrawable.draw(this.mCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // The cover is drawn unscaled from the view's top-left corner, on top of the drawable
            // that super.onDraw painted.
            if(flag) {
                canvas.drawBitmap(this.mScratchBitmap, 0.0f, 0.0f, this.mBitmapPaint);
                canvas.drawPath(this.mErasePath, this.mErasePaint);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh stroke at the touch point; nothing is erased until a move or the lift draws
     * the path.
     */
    private void touch_start(float x, float y) {
        this.mErasePath.reset();
        this.mErasePath.moveTo(x, y);
        this.mX = x;
        this.mY = y;
    }

    /**
     * Erases the whole image-bounds rectangle from the cover, then remeasures and redraws.
     */
    public void clear() {
        int[] imageBounds = getImageBounds();
        int left = imageBounds[0];
        int top = imageBounds[1];
        int right = imageBounds[2];
        int bottom = imageBounds[3];
        int clearRight = right - left;
        int clearBottom = bottom - top;
        // Each offset is a value minus itself and so is always 0, which makes the cleared
        // rectangle run exactly from (left, top) to (right, bottom).
        int offsetX = (clearRight / 2) - (clearRight / 2);
        int offsetY = (clearBottom / 2) - (clearBottom / 2);
        clearRight += left + offsetX;
        clearBottom += top + offsetY;
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.mCanvas.drawRect(left + offsetX, top + offsetY, clearRight, clearBottom, paint);
        checkRevealed();
        invalidate();
    }

    /**
     * Moves shorter than TOUCH_TOLERANCE on both axes are ignored: from (10,10), a move to (13,12)
     * changes nothing, while a move to (14,10) adds a curve with control point (10,10) to the
     * midpoint (12,10), then drawPath adds a line on to (14,10) and erases both at once.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - this.mX);
        float dy = Math.abs(y - this.mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            this.mErasePath.quadTo(this.mX, this.mY, (x + this.mX) / 2.0f, (y + this.mY) / 2.0f);
            this.mX = x;
            this.mY = y;
            drawPath();
        }
        this.mTouchPath.reset();
        this.mTouchPath.addCircle(this.mX, this.mY, 30.0f, Path.Direction.CW);
    }

    /**
     * Erases the current segment into the off-screen bitmap, then restarts the path at the last
     * point, so each segment is drawn only once and the path never grows; every segment also
     * triggers a measurement.
     */
    private void drawPath() {
        this.mErasePath.lineTo(this.mX, this.mY);
        this.mCanvas.drawPath(this.mErasePath, this.mErasePaint);
        this.mTouchPath.reset();
        this.mErasePath.reset();
        this.mErasePath.moveTo(this.mX, this.mY);
        checkRevealed();
    }

    public void reveal() {
        clear();
    }

    /**
     * Lifting the finger erases up to the last accepted point, so a short final move below the
     * tolerance is still drawn.
     */
    private void touch_up() {
        drawPath();
    }

    /**
     * Returns true for every event so the view keeps receiving the move and up events of a
     * gesture; other actions, such as cancel, change nothing.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
        }
        return true;
    }

    public int getColor() {
        return this.mErasePaint.getColor();
    }

    public Paint getErasePaint() {
        return this.mErasePaint;
    }

    public void setEraserMode() {
        getErasePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener iRevealListener) {
        this.mRevealListener = iRevealListener;
    }

    /**
     * Only an exact 1.0 counts, so a reading of 0.99 keeps the card open to further measurement.
     */
    public boolean isRevealed() {
        return this.mRevealPercent == 1.0f;
    }

    @SuppressLint({"StaticFieldLeak"})
    private void checkRevealed() {
        // Nothing is measured once the card is fully revealed or while no listener is set.
        if (!isRevealed() && this.mRevealListener != null) {
            int[] imageBounds = getImageBounds();
            int left = imageBounds[0];
            int top = imageBounds[1];
            int width = imageBounds[2] - left;
            int height = imageBounds[3] - top;
            if (this.mThreadCount.get() > 1) {
                Log.d("Captcha", "Count greater than 1");
            } else {
                this.mThreadCount.incrementAndGet();
                // Copy the card here, while nothing draws on it, and measure the scratched-off
                // share of the copy off the UI thread
                final Bitmap snapshot = Bitmap.createBitmap(mScratchBitmap, left, top, width, height);
                new AsyncTask<Integer, Void, Float>() {
                    @Override
                    protected Float doInBackground(Integer... bounds) {
                        try {
                            return BitmapUtils.getTransparentPixelPercent(snapshot);
                        } finally {
                            // Done in finally so that a failed measurement still frees its slot.
                            mThreadCount.decrementAndGet();
                        }
                    }

                    @Override
                    public void onPostExecute(Float percent) {
                        // Runs on the main thread; results arriving after a full reveal are
                        // dropped, and since nothing resets mRevealPercent, onRevealed fires at
                        // most once for this view.
                        if (!isRevealed()) {
                            float oldPercent = mRevealPercent;
                            mRevealPercent = percent;
                            // The listener hears only changed values; when two measurements
                            // overlap, their results are applied in the order they finish.
                            if (oldPercent != percent) {
                                mRevealListener.onRevealPercentChangedListener(ScratchImageView.this, mRevealPercent);
                            }
                            if (isRevealed()) {
                                mRevealListener.onRevealed(ScratchImageView.this);
                            }
                        }
                    }
                }.execute(left, top, width, height);
            }
        }
    }

    /**
     * Returns {left, top, right, bottom} of the drawn image inside the padding, worked out from
     * the drawable's size and the scale type. With no padding, a 300 by 200 view and a 100 by 50
     * drawable, CENTER gives {100, 75, 200, 125}, while any unlisted scale type, ImageView's
     * default FIT_CENTER among them, gives the whole content area {0, 0, 300, 200}. The result of
     * getDrawable is used without a null check.
     */
    public int[] getImageBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int width = (getWidth() - paddingLeft) - paddingRight;
        int height = (getHeight() - paddingBottom) - paddingTop;
        int centerX = width / 2;
        int centerY = height / 2;
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size falls back to its bounds, and each side is then capped
        // at the content size.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = bounds.right - bounds.left;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = bounds.bottom - bounds.top;
        }
        if (intrinsicHeight > height) {
            intrinsicHeight = height;
        }
        if (intrinsicWidth > width) {
            intrinsicWidth = width;
        }
        ScaleType scaleType = getScaleType();
        int halfHeight;
        switch (scaleType) {
            case CENTER:
                paddingLeft = centerX - intrinsicWidth / 2;
                halfHeight = intrinsicHeight / 2;
                paddingTop = centerY - halfHeight;
                break;
            case FIT_START:
                halfHeight = intrinsicHeight / 2;
                paddingTop = centerY - halfHeight;
                break;
            case FIT_END:
                paddingLeft = width - paddingRight - intrinsicWidth;
                halfHeight = intrinsicHeight / 2;
                paddingTop = centerY - halfHeight;
                break;
            default:
                intrinsicWidth = width;
                intrinsicHeight = height;
                break;
        }
        return new int[]{paddingLeft, paddingTop, paddingLeft + intrinsicWidth, paddingTop + intrinsicHeight};
    }

    /**
     * Both callbacks run on the main thread, from the measuring task's onPostExecute.
     */
    public interface IRevealListener {
        void onRevealPercentChangedListener(ScratchImageView scratchImageView, float percent);

        void onRevealed(ScratchImageView scratchImageView);
    }
}
