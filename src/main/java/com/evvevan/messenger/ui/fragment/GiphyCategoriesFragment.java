package com.evvevan.messenger.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevan.messenger.R;
import com.evvevan.messenger.giphy.GiphyApiManager;
import com.evvevan.messenger.giphy.model.GiphyItem;
import com.evvevan.messenger.ui.attachment.AttachmentManager;
import com.evvevan.messenger.util.library.L;
import com.evvevan.messenger.util.library.Res;
import com.evvevan.messenger.util.library.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Giphy categories; a tap lists the category's GIFs, and a tap on a GIF attaches it
 */
public class GiphyCategoriesFragment extends ListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                Res.getStringArray(R.array.giphy_categories)));
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Object item = l.getItemAtPosition(position);
        if (item instanceof GiphyItem) {
            AttachmentManager.getInstance().onGiphyAttached((GiphyItem) item);
            getFragmentManager().popBackStack("giphy_back_stack",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            showGifs((String) item);
        }
    }


    private void showGifs(final String category) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GiphyItem> gifs;
                try {
                    gifs = GiphyApiManager.search(category);
                } catch (Exception e) {
                    L.e(e);
                    gifs = new ArrayList<>();
                }
                final List<GiphyItem> found = gifs;
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            setListAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_list_item_1, found));
                        }
                    }
                });
            }
        }).start();
    }
}
