/*
 * Holds two unrelated helpers: one locates the database folder and one hides the soft keyboard.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public abstract class StorageHelper
{
    /**
     * The folder of AppPaths.dbDir, made when missing.
     */
    public static File getDbDir(Context context)
    {
        File dir = new File(AppPaths.dbDir);
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        dir.mkdirs();
        return dir;
    }

    public static void hideKeyboard(Activity activity)
    {
        // Using the decor view's window token hides the keyboard whichever view currently has
        // focus.
        View view = activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
