/*
 * Reuses the practice adapter's row layout and "name" binding, unchanged, for cursors over the
 * Review table.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;

/**
 * Shows the "name" column of each row of the Review table, as the practice list does.
 */
public class ReviewCursorAdapter extends PracticeCursorAdapter {
    public ReviewCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
