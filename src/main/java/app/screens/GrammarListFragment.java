/*
 * Builds a numbered list of grammar topics from a string-array resource, leaving out entry 18, and
 * opens StudyPhraseActivity with a "group" extra when a row is tapped. The theme preference value
 * "2" selects the big-font layouts for both the list and its rows. The language preference is read
 * into a field, and the China locale code is replaced by "en". Touching the list hides the soft
 * keyboard.
 */
package app.screens;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.preference.PreferenceManager;

import app.support.StorageHelper;

import com.bratedex.app.chinesesphrases.Activity.StudyPhraseActivity;
import com.bratedex.app.chinesesphrases.R;

import java.util.ArrayList;
import java.util.Locale;

import app.adapters.GrammarAdapter;

public class GrammarListFragment extends Fragment
{
    public GrammarAdapter adapter;
    ListView listView;
    SQLiteDatabase database = null;
    String query = "SELECT * FROM  grammar ";
    Cursor cursor = null;

    private ArrayList items;
    String language = "en";

    public static GrammarListFragment newInstance() {
        return new GrammarListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                      ViewGroup container,
                      Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String languageToLoad = settings.getString("language_preference", "en");
        // Locale.CHINA renders as "zh_CN", so a stored "zh_CN" in any letter case becomes "en".
        if(languageToLoad.toLowerCase().equals( Locale.CHINA.toString().toLowerCase()))
            languageToLoad="en";
        language = languageToLoad;

        String theme = settings.getString("theme_preference_updated", "1");
        int layoutId = theme.equals("2") ? R.layout.fragment_grammar_list_big_font : R.layout.fragment_grammar_list;

        View fragment = inflater.inflate(layoutId, container, false);
        listView = fragment.findViewById(R.id.grammar_list_view);
        String[] topics = getResources().getStringArray(R.array.grammar_content_array);

        // Entry 18 is left out of the list; numbering and group ids skip over it.
        items = new ArrayList<String>();
        for (int i = 0; i < topics.length; i++)
        {
            if(i==18)
                continue;
            // Shown numbers stay contiguous: index 0 shows "01", index 17 shows "18", and index
            // 19, the next one shown, shows "19".
            int num = (i > 18) ? i : i+1;
            String listText = String.format("%02d",num) + "." + topics[i];
            items.add(listText);
        }
        // Both branches get the same items; only the row layout differs.
        adapter = (theme.equals("2")) ?
                new GrammarAdapter(getActivity(), R.layout.fragment_grammar_list_item_big_font, items) :
                new GrammarAdapter(getActivity(), R.layout.fragment_grammar_list_item, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(getActivity(), StudyPhraseActivity.class);

                Bundle activityBundle = new Bundle();
                // Turns the row position back into the topic index. Rows 0 to 17 map to themselves
                // and later rows add one, so row 18 sends group 19, the entry after the skipped
                // one.
                activityBundle.putInt("group", (position >= 18) ? (position+1) : position);
                intent.putExtras(activityBundle);
                startActivity(intent);
            }
        });

            listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                StorageHelper.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so scrolling and row clicks still
                // work.
                return false;
            }
        });

        return fragment;
    }

}
