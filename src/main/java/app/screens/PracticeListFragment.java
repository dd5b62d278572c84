/*
 * Lists the rows of the practice table and lets the user start one of three practice activities
 * for a tapped row. onCreateView queries the table through the shared connection from
 * DatabaseHelper and binds a PracticeCursorAdapter. Tapping a row reads its _id and flag and shows
 * the mode dialog, which passes both on as "group" and "flag" extras. onResume re-runs the query
 * only once the extract preference is set and the database file exists; it swaps the fresh cursor
 * into the adapter and closes the old one. onDestroy closes whichever cursor remains.
 */
package app.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.support.DatabaseHelper;
import app.support.PreferenceHelper;
import app.support.StorageHelper;

import com.bratedex.app.chinesesphrases.Activity.Actitivy_Input_Game;
import com.bratedex.app.chinesesphrases.Activity.Activity_Select_Game;
import com.bratedex.app.chinesesphrases.Activity.PracticeWithReview;
import com.bratedex.app.chinesesphrases.R;

import java.io.File;

import app.adapters.PracticeCursorAdapter;

public class PracticeListFragment extends Fragment

{
    Cursor cursor;
    SQLiteDatabase database = null;
    PracticeCursorAdapter adapter;
    String query = "SELECT * FROM  practice ";
    /**
     * Holds the adapter's cursor as positioned for the last tapped row.
     */
    Cursor selectedCursor = null;

    // Lets the user pick a practice mode and opens it for the chosen group.
    private void showModeDialog(final int group, final int flag)
    {
        // The order of these labels fixes the switch cases below: 0 opens Actitivy_Input_Game, 1
        // opens Activity_Select_Game and 2 opens PracticeWithReview.
        CharSequence[] practiceModes = {
            getActivity().getString(R.string.word_or_phrase),
            getActivity().getString(R.string.select_words),
            getActivity().getString(R.string.srs),
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.practice_mode));
        builder.setItems(practiceModes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
        // item is the index of the tapped label in practiceModes.
        switch (item) {
                    case 0: {
                        Intent intent = new Intent(getActivity(), Actitivy_Input_Game.class);

                        Bundle activityBundle = new Bundle();
                        activityBundle.putInt("group", group);
                        activityBundle.putInt("flag", flag);

                        intent.putExtras(activityBundle);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(getActivity(), Activity_Select_Game.class);
                        Bundle activityBundle = new Bundle();
                        activityBundle.putInt("group", group);
                        activityBundle.putInt("flag", flag);
                        intent.putExtras(activityBundle);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(getActivity(), PracticeWithReview.class);
                        Bundle activityBundle = new Bundle();
                        activityBundle.putInt("group", group);
                        activityBundle.putInt("flag", flag);
                        intent.putExtras(activityBundle);
                        startActivity(intent);
                    }
                    break;
                }
                // The dialog is dismissed after the activity has been started, and any exception
                // from dismissing is ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {}
            }
        });

        // The button label is a literal rather than a string resource.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {}
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static PracticeListFragment newInstance() {
        return new PracticeListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cursor in the field is closed here; earlier cursors were already closed when
        // they were replaced.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try {
            File dbFile = new File(StorageHelper.getDbDir(getActivity()), "chinaphrases_v2");

            // Both conditions must hold: the preference marking database extraction as finished,
            // and the file chinaphrases_v2 under StorageHelper.getDbDir. Otherwise the method
            // returns and the list keeps its current cursor.
            if(!PreferenceHelper.getBoolean(getActivity(), "pref_finish_extract_db_v1CN", false) || !dbFile.exists())
                return;

            if(database == null) {
                database = DatabaseHelper.getInstance().getDatabase(getActivity());
            }

            // The old cursor is kept and closed only after the adapter has switched. swapCursor
            // returns the old cursor without closing it, and the list must not read a closed one.
            Cursor previousCursor = cursor;
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if(adapter == null) {
                // An adapter made here is not attached to the list view, which uses the one set in
                // onCreateView.
                adapter = new PracticeCursorAdapter(getActivity(), cursor, 0);
            }
            else {
                adapter.swapCursor(cursor);
            }
            if (previousCursor != null && !previousCursor.isClosed()) {
                previousCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View fragment = inflater.inflate(R.layout.content_main, container, false);
        ListView listView = fragment.findViewById(R.id.listView);
        try {
            if(database == null) {
                database = DatabaseHelper.getInstance().getDatabase(getActivity());
            }
            // If the connection could not be opened, database is null here. The resulting
            // exception skips the adapter and the touch listener, and the view is still returned
            // empty.
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                // The cursor is moved to the first row only when the result has rows.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                if(adapter == null) {
                    adapter = new PracticeCursorAdapter(getActivity(), cursor, 0);
                }
                else {
                    // changeCursor, unlike swapCursor, closes the adapter's previous cursor
                    // itself. This covers a view that is recreated while the adapter survives.
                    adapter.changeCursor(cursor);
                }
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // For a cursor adapter the item is the shared cursor moved to that row, so
                        // the reads below see the tapped row's columns.
                        selectedCursor = (Cursor) parent.getItemAtPosition(position);
                        int group = selectedCursor.getInt(selectedCursor.getColumnIndex("_id"));
                        int flag = selectedCursor.getInt(selectedCursor.getColumnIndex("flag"));
                            showModeDialog(group, flag);
                    }
                });
            }
            listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    StorageHelper.hideKeyboard(getActivity());
                    return false;
                }
            });

        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }
}
