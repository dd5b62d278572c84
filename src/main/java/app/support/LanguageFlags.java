/*
 * Sets the flag drawable for a language code on an image button. Seventeen codes are matched
 * exactly and case-sensitively. An unknown code leaves the button's image unchanged, and a null
 * code throws at the first equals call.
 */
package app.support;

import android.widget.ImageButton;

import com.bratedex.app.chinesesphrases.R;

public abstract class LanguageFlags
{
    /**
     * Codes are compared in order, and each code maps to the drawable of the same name in
     * lowercase.
     */
    public static void setFlagIcon(ImageButton imageButton, String language)
    {
        if(language.equals("ar"))
        {
            imageButton.setImageResource(R.drawable.ar);
        }
        else if(language.equals("bn"))
        {
            imageButton.setImageResource(R.drawable.bn);
        }
        else if(language.equals("de"))
        {
            imageButton.setImageResource(R.drawable.de);
        }
        else if(language.equals("en"))
        {
            imageButton.setImageResource(R.drawable.en);
        }
        else if(language.equals("es"))
        {
            imageButton.setImageResource(R.drawable.es);
        }
        else if(language.equals("fr"))
        {
            imageButton.setImageResource(R.drawable.fr);
        }
        else if(language.equals("hi"))
        {
            imageButton.setImageResource(R.drawable.hi);
        }
        else if(language.equals("id"))
        {
            imageButton.setImageResource(R.drawable.id);
        }
        else if(language.equals("ja"))
        {
            imageButton.setImageResource(R.drawable.ja);
        }
        else if(language.equals("ko"))
        {
            imageButton.setImageResource(R.drawable.ko);
        }
        else if(language.equals("pt"))
        {
            imageButton.setImageResource(R.drawable.pt);
        }
        else if(language.equals("ru"))
        {
            imageButton.setImageResource(R.drawable.ru);
        }
        else if(language.equals("th"))
        {
            imageButton.setImageResource(R.drawable.th);
        }
        else if(language.equals("vi"))
        {
            imageButton.setImageResource(R.drawable.vi);
        }
        else if(language.equals("zh_CN"))
        {
            imageButton.setImageResource(R.drawable.zh_cn);
        }
        else if(language.equals("zh_TW"))
        {
            imageButton.setImageResource(R.drawable.zh_tw);
        }
        else if(language.equals("my"))
        {
            imageButton.setImageResource(R.drawable.my);
        }
    }
}
