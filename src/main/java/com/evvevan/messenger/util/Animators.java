package com.evvevan.messenger.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class Animators {
    private Animators() {
    }


    /**
     * An animator of the view's layout height, with the listener attached; the caller starts it.
     */
    public static Animator height(final View view, int from, int to, long durationMs,
                                  long delayMs, Animator.AnimatorListener listener) {
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(durationMs);
        animator.setStartDelay(delayMs);
        animator.addListener(listener);
        return animator;
    }
}
