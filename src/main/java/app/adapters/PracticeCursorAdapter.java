/*
 * Binds each cursor row's "name" column into android.R.id.text1 of the grammar list item layout,
 * so practice rows look like grammar topics.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.bratedex.app.chinesesphrases.R;

/**
 * Shows the "name" column of each row of the practice table.
 */
public class PracticeCursorAdapter extends SimpleCursorAdapter {
    public PracticeCursorAdapter(Context context, Cursor cursor, int flags) {
        // As with any CursorAdapter, the cursor must also contain an "_id" column.
        super(context, R.layout.fragment_grammar_list_item, cursor, new String[] { "name" }, new int[] { android.R.id.text1 }, flags);
    }
}
