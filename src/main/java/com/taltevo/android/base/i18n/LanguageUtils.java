package com.taltevo.android.base.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.tencent.mmkv.MMKV;

import java.util.Locale;

/**
 * The app's language: the one the user picked in the settings (a language tag kept in MMKV), or
 * the system's when the marker "systemLanguageTag" or nothing is kept.
 */
public class LanguageUtils {

    private static final String KEY_APP_LANGUAGE = "app_locale_language";
    private static final String SYSTEM = "systemLanguageTag";

    private static MMKV mmkv() {
        return MMKV.mmkvWithID("language");
    }

    public static void saveAppLocaleLanguage(String languageTag) {
        mmkv().encode(KEY_APP_LANGUAGE, languageTag);
    }

    public static Locale getSystemLocale() {
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /**
     * The picked language, or the system's.
     */
    public static Locale getAppLocale() {
        String tag = mmkv().decodeString(KEY_APP_LANGUAGE, SYSTEM);
        if (tag == null || SYSTEM.equals(tag)) {
            return getSystemLocale();
        }
        return Locale.forLanguageTag(tag);
    }

    /**
     * True when locale has the same language and country as the one context shows now.
     */
    public static boolean isSimpleLanguage(Context context, Locale locale) {
        Locale current = context.getResources().getConfiguration().getLocales().get(0);
        return current.getLanguage().equals(locale.getLanguage()) && current.getCountry().equals(locale.getCountry());
    }

    /**
     * Shows context (and the screens made after) in locale.
     */
    @SuppressWarnings("deprecation")
    public static void updateLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Context app = context.getApplicationContext();
        if (app != null && app != context) {
            Resources appResources = app.getResources();
            Configuration appConfiguration = appResources.getConfiguration();
            appConfiguration.setLocale(locale);
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
    }

    /**
     * Applies the app's language to context, if it differs from what it shows.
     */
    public static void applyAppLanguage(Context context) {
        Locale locale = getAppLocale();
        if (!isSimpleLanguage(context, locale)) {
            updateLanguage(context, locale);
        }
    }
}
