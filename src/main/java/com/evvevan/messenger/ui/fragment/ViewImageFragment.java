package com.evvevan.messenger.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvevan.messenger.ui.attachment.Attachment;

/**
 * Shows an attached image
 */
public class ViewImageFragment extends Fragment {
    private static final String ARG_URI = "arg_uri";

    public static ViewImageFragment newInstance(Uri uri) {
        final Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        final ViewImageFragment fragment = new ViewImageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ImageView view = new ImageView(getActivity());
        view.setBackgroundColor(Color.BLACK);
        view.setImageBitmap(Attachment.decodeBitmap(getActivity(),
                getArguments().getParcelable(ARG_URI),
                getResources().getDisplayMetrics().heightPixels));
        return view;
    }
}
