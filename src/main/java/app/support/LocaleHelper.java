/*
 * Turns a saved language code into a Locale. It then applies it either to a new wrapped context
 * or, in place, to an existing context's resources and the JVM default.
 */
package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies a language code of the settings ("en", or "zh_CN" for language and country) to a
 * context's resources.
 */
public abstract class LocaleHelper
{
    public static Context wrapContext(Context context)
    {
        // Falls back to "en" when no language has been saved.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language_preference", "en");
        // Copies the configuration, so the base context keeps its own settings and only the
        // returned context carries the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(language));
        return context.createConfigurationContext(configuration);
    }

    public static void setLocale(Context context, String language)
    {
        Locale locale = toLocale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Unlike wrapContext, this mutates the live configuration, so resources already obtained
        // from this context switch language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale toLocale(String language)
    {
        // "zh_CN" splits into "zh" and "CN", while "en" gives one part and a language-only Locale.
        // Any part after the second is ignored.
        String[] parts = language.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
    }
}
