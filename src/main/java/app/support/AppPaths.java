/*
 * Absolute paths under the external storage root for the database directory and file, recordings
 * and verb data, built once when the class loads.
 */
package app.support;

import android.os.Environment;

public abstract class AppPaths
{
    public static final String externalDir = Environment.getExternalStorageDirectory().toString();
    public static final String dbDir = externalDir + "/.TitanGroup/App/ChinesePhrases/db/";
    public static final String dbFile = dbDir + "chinaphrases_v2";
    public static final String recordDir = externalDir + "/.TitanGroup/App/ChinesePhrases/record/";
    public static final String verbDir = externalDir + "/.TitanGroup/Titan/verb/Chinese/data/";
}
