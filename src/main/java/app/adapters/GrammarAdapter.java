/*
 * Lists grammar topic strings through the stock ArrayAdapter, which writes each item's toString
 * into the item layout's root TextView.
 */
package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each grammar topic in the given item layout, whose root is a TextView.
 */
public class GrammarAdapter extends ArrayAdapter<String> {
    public GrammarAdapter(Context context, int layout, ArrayList<String> items) {
        super(context, layout, items);
    }
}
