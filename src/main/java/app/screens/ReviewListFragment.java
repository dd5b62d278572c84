/*
 * Lists the rows of the Review table and opens ReviewPhraseActivity for a tapped row, passing its
 * _id and flag as "group" and "flag" extras. The cursor handling matches the practice list.
 * onCreateView queries through DatabaseHelper's shared connection and binds a ReviewCursorAdapter.
 * onResume re-queries once the extract preference is set and the database file exists, swapping in
 * the new cursor before closing the old one. onDestroy closes the last cursor.
 */
package app.screens;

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

import com.bratedex.app.chinesesphrases.Activity.ReviewPhraseActivity;
import com.bratedex.app.chinesesphrases.R;

import java.io.File;

import app.adapters.ReviewCursorAdapter;

public class ReviewListFragment extends Fragment
{
    Cursor cursor;
    SQLiteDatabase database = null;
    ReviewCursorAdapter adapter;
    String query = "SELECT * FROM  Review ";
    Cursor selectedCursor = null;

    public static ReviewListFragment newInstance() {
        return new ReviewListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

            // Until extraction has finished and the file exists, resuming leaves the list as it
            // is.
            if(!PreferenceHelper.getBoolean(getActivity(), "pref_finish_extract_db_v1CN", false) || !dbFile.exists())
                return;

            if(database == null) {
                database = DatabaseHelper.getInstance().getDatabase(getActivity());
            }

            // The previous cursor is kept until after swapCursor, which hands it back without
            // closing it.
            Cursor previousCursor = cursor;
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            if(adapter == null) {
                adapter = new ReviewCursorAdapter(getActivity(), cursor, 0);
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
            // A failure to open the connection makes this throw, so the catch below returns the
            // view without an adapter.
            cursor = database.rawQuery(query, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }

                if(adapter == null) {
                    adapter = new ReviewCursorAdapter(getActivity(), cursor, 0);
                }
                else {
                    // changeCursor closes the cursor the adapter held before.
                    adapter.changeCursor(cursor);
                }
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Any failure while reading the row or starting the activity is printed,
                        // and the tap is dropped.
                        try {
                            // The item is the adapter's cursor moved to the tapped row. Its
                            // columns are read at once, before anything else can move it.
                            selectedCursor = (Cursor) parent.getItemAtPosition(position);
                            int group = selectedCursor.getInt(selectedCursor.getColumnIndex("_id"));
                            int flag = selectedCursor.getInt(selectedCursor.getColumnIndex("flag"));

                            Intent intent = new Intent(getActivity(), ReviewPhraseActivity.class);
                            Bundle activityBundle = new Bundle();
                            activityBundle.putInt("group", group);
                            activityBundle.putInt("flag", flag);
                            intent.putExtras(activityBundle);
                            // The activity is started through the host activity, so the result
                            // with request code 100 goes to the activity's onActivityResult and
                            // not to this fragment.
                            getActivity().startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            listView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    StorageHelper.hideKeyboard(getActivity());
                    // Returning false lets the list still handle the touch.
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
