/*
 * Draws expanding, fading concentric rings behind the layout's children while an endlessly
 * repeating two-second animator runs. startAnimation and stopAnimation switch the effect on and
 * off, and dispatchDraw renders it.
 */
package com.lanvavik.theme.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DiffusionBgLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int rings;

    public DiffusionBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff1fba91);
    }

    public void startAnimation(int rings) {
        // Cancels any running animator first, so repeated calls never leave two running.
        stopAnimation();
        this.rings = rings;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator != null) {
            float radius = Math.max(getWidth(), getHeight()) / 2f;
            for (int i = 0; i < rings; i++) {
                // Each ring is offset by i/rings of a cycle and wrapped into 0..1. With 3 rings at
                // fraction 0.5, the progresses are 0.5, 0.833 and 0.167.
                float progress = (animator.getAnimatedFraction() + (float) i / rings) % 1f;
                // Alpha falls linearly from 160 at the centre to 0 at full radius, so rings fade
                // as they grow.
                paint.setAlpha((int) (160 * (1 - progress)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * progress, paint);
            }
            // The animator has no update listener, so this self-posted redraw is what keeps the
            // rings moving until stopAnimation nulls it.
            postInvalidateOnAnimation();
        }
        // Children are drawn after the rings so they stay on top.
        super.dispatchDraw(canvas);
    }
}
