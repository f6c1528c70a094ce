package com.EldaLio.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the login pages that are open, so that a finished login closes them all.
 */
public class LoginStateHelper {

    private static final List<Activity> pages = new ArrayList<>();

    public static void add(Activity page) {
        pages.add(page);
    }

    public static void remove(Activity page) {
        pages.remove(page);
    }

    public static void reset() {
        for (Activity page : new ArrayList<>(pages)) {
            page.finish();
        }
        pages.clear();
    }
}
