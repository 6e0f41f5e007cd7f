package com.welronor.just_engage.scratchcard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the given content above the soft keyboard: a global-layout listener on the activity's
 * decor view measures how much of the screen the keyboard covers and pads the bottom of the
 * content by that height. The listener is removed when the content leaves the window.
 */
public class KeyboardUtil {

    private final View decorView;
    private final View contentView;
    private final int basePaddingBottom;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            int diff = height - r.bottom;

            // Less than 15% of the screen is taken as bars, not the keyboard.
            int paddingBottom = basePaddingBottom;
            if (diff > height * 0.15) {
                paddingBottom = basePaddingBottom + diff;
            }
            if (contentView.getPaddingBottom() != paddingBottom) {
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), paddingBottom);
            }
        }
    };

    public KeyboardUtil(Activity act, View contentView) {
        this.decorView = act.getWindow().getDecorView();
        this.contentView = contentView;
        this.basePaddingBottom = contentView.getPaddingBottom();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                v.removeOnAttachStateChangeListener(this);
            }
        });
    }
}
