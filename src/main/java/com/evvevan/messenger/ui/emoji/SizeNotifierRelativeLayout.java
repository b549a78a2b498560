package com.evvevan.messenger.ui.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports the keyboard's height on each layout: the part of the root view below the visible frame
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {
    public interface OnSizeChangeListener {
        void onSizeChanged(int keyboardHeight);
    }

    private final Rect visibleFrame = new Rect();
    private OnSizeChangeListener listener;

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listener != null) {
            getWindowVisibleDisplayFrame(visibleFrame);
            listener.onSizeChanged(Math.max(0, getRootView().getHeight() - visibleFrame.bottom));
        }
    }
}
