/*
 * Each of the three constructors calls init after super, so the view is bold whether it is built
 * in code or inflated from a layout.
 */
package com.welronor.just_engage.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that always draws its text in bold.
 */
public class CustomTextViewBold extends AppCompatTextView {

    public CustomTextViewBold(Context context) {
        super(context);
        init();
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Keeps the current typeface family and only adds the bold style; a later setTypeface call
        // can replace it.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
