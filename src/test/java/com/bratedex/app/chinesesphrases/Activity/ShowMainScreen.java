/*
 * Writes MainActivity's header text and its list rows to standard output, one line each.
 */
package com.bratedex.app.chinesesphrases.Activity;

import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.chinesesphrases.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the real MainActivity under Robolectric and prints what
 * the screen shows, the header and the visible rows of the list. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {
    @Test
    public void show() {
        // setup() takes the activity through create, start and resume, so the list is laid out
        // before it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.custom_text)).getText());
        ListView list = activity.findViewById(R.id.grammar_list_view);
        // The child views are only the rows built for the screen, not every adapter item, and each
        // must be a TextView or the cast throws.
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println(((TextView) list.getChildAt(i)).getText());
    }
}
