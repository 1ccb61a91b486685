package com.calretor.xiaosuo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language: the three offered locales, the user's stored choice, and applying a locale
 * to a context. The choice is kept in its own preferences file because it is read in
 * attachBaseContext, before MyApplication.getContext() is set.
 */
public class LanguageUtil {

    public static final Locale LOCALE_CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;
    public static final Locale LOCALE_VN = new Locale("vi", "VN");

    private static final String FILE_NAME = "xiaosuo_language";
    private static final String KEY_LOCALE = "locale";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The locale the user chose in SetLauActivity, or null when none was chosen yet.
     */
    public static Locale getLocale(Context context) {
        String tag = sp(context).getString(KEY_LOCALE, null);
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        return Locale.forLanguageTag(tag);
    }

    /**
     * The locale the context's resources are using now.
     */
    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * Stores the locale as the user's choice and applies it to the context's resources. Returns
     * true when the resources changed language, false for a null locale or the one already in
     * use.
     */
    public static boolean updateLocale(Context context, Locale locale) {
        if (locale == null) {
            return false;
        }
        sp(context).edit().putString(KEY_LOCALE, locale.toLanguageTag()).commit();
        if (locale.equals(getCurrentLocale(context))) {
            return false;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }

    /**
     * A context whose resources use the given locale, for attachBaseContext.
     */
    public static Context attachBaseContext(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        return context.createConfigurationContext(configuration);
    }
}
