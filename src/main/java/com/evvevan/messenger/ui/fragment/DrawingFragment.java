package com.evvevan.messenger.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvevan.messenger.R;
import com.evvevan.messenger.ui.attachment.Attachment;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.util.library.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finger strokes over an image; Done saves the result as a new file and attaches it
 */
public class DrawingFragment extends Fragment {
    private static final String ARG_THREAD_ID = "arg_thread_id";
    private static final String ARG_URI = "arg_uri";
    // Largest height of the image drawn on, in px
    private static final int MAX_HEIGHT = 1280;

    public static DrawingFragment newInstance(long threadId, Uri uri) {
        final Bundle args = new Bundle();
        args.putLong(ARG_THREAD_ID, threadId);
        args.putParcelable(ARG_URI, uri);
        final DrawingFragment fragment = new DrawingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final Context context = getActivity();
        final DrawingView drawing = new DrawingView(context, Attachment.decodeBitmap(
                context, getArguments().getParcelable(ARG_URI), MAX_HEIGHT));
        final Button done = new Button(context);
        done.setText(R.string.drawing_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(drawing);
            }
        });
        final FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(drawing);
        layout.addView(done, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return layout;
    }


    private void save(DrawingView drawing) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawing.getWidth()),
                Math.max(1, drawing.getHeight()), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        final File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "doodle_" + getArguments().getLong(ARG_THREAD_ID) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e(e);
            return;
        }
        AttachmentManager.getInstance().onImageAttached(Uri.fromFile(file));
        getFragmentManager().popBackStack();
    }


    // The image fitted to the view, strokes over it
    private static class DrawingView extends ImageView {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DrawingView(Context context, Bitmap image) {
            super(context);
            setImageBitmap(image);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }
    }
}
