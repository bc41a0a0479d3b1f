/*
 * Stand-in for the ElasticViews library's ElasticButton, which no registry serves here: a plain
 * AppCompatButton that plays a short shrink-and-back scale animation when touched. The click
 * itself is the normal one.
 */
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class ElasticButton extends AppCompatButton {

    private static final float SCALE = 0.9f;
    private static final long HALF_DURATION = 100;

    public ElasticButton(Context context) {
        super(context);
    }

    public ElasticButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            animate().cancel();
            animate().scaleX(SCALE).scaleY(SCALE).setDuration(HALF_DURATION)
                    .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(HALF_DURATION));
        }
        return super.onTouchEvent(event);
    }
}
