/*
 * Builds a single support-library transaction that replaces a container's fragment, with custom
 * animations and an optional back-stack entry. It is committed with commit, so callers must call
 * it before the activity saves its state.
 */
package com.evvevan.messenger.util.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions on the support FragmentManager
 */
public final class Fragments {
    private Fragments() {
    }


    public static void replace(FragmentManager fm, int container, Fragment fragment, String tag,
                               int enter, int exit, int popEnter, int popExit,
                               boolean addToBackStack) {
        // The short form passes transition 0, which means no standard transition, and a null
        // back-stack name.
        replace(fm, container, fragment, tag, 0, enter, exit, popEnter, popExit, addToBackStack,
                null);
    }


    public static void replace(FragmentManager fm, int container, Fragment fragment, String tag,
                               int transition, int enter, int exit, int popEnter, int popExit,
                               boolean addToBackStack, String backStackName) {
        final android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction()
                .setTransition(transition)
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(container, fragment, tag);
        // Without a back-stack entry, pressing back does not bring the replaced fragment back.
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }
}
