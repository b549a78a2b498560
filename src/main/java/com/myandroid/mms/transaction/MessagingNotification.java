/*
 * Draws a bitmap as an anti-aliased circle on a new ARGB_8888 bitmap. The source is first scaled
 * to the target size and can be recycled afterwards. The area outside the circle stays
 * transparent.
 */
package com.myandroid.mms.transaction;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public final class MessagingNotification {
    private MessagingNotification() {
    }


    /**
     * The bitmap cropped to a circle, width x height (0 keeps the bitmap's own size)
     */
    public static Bitmap transformToCircle(Bitmap bitmap, int width, int height, boolean recycle) {
        final int w = width > 0 ? width : bitmap.getWidth();
        final int h = height > 0 ? height : bitmap.getHeight();
        final Bitmap circle = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(bitmap, w, h, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side. For example, a 100x60 target gets a circle of
        // radius 30 centred at (50, 30).
        new Canvas(circle).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        if (recycle) {
            // Recycling happens only after drawing, because when no scaling is needed
            // createScaledBitmap can return the source itself, and the shader reads from it.
            bitmap.recycle();
        }
        return circle;
    }
}
