package com.evvevan.messenger.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evvevan.messenger.ui.attachment.AttachmentManager;

/**
 * The phone's contacts; with "arg_select_to_attach" a tap attaches the contact as a vCard
 */
public class ContactsFragment extends ListFragment {
    private static final String ARG_SELECT_TO_ATTACH = "arg_select_to_attach";

    public static ContactsFragment newInstance(Bundle args) {
        final ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Cursor cursor = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME);
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1,
                cursor, new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (getArguments() != null && getArguments().getBoolean(ARG_SELECT_TO_ATTACH)) {
            AttachmentManager.getInstance().onVCardAttached(String.valueOf(id));
            getFragmentManager().popBackStack();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getListAdapter() != null) {
            ((SimpleCursorAdapter) getListAdapter()).changeCursor(null);
        }
    }
}
