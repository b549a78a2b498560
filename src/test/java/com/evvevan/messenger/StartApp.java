package com.evvevan.messenger;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevan.messenger.ui.MainActivity;
import com.giphy.standin.GiphyStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app as the system does and prints the visible screen: each shown view's id and text.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        final GiphyStandInServer giphy = new GiphyStandInServer(new File("stubs/giphy"));
        TestSupport.pointGiphyAt(giphy);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView(), "");
        giphy.stop();
    }


    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print their class name. TextViews also print their current text in
        // quotes.
        final String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
