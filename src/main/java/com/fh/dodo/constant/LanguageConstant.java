/*
 * Maps the app's own language codes onto Java locales and derives each language's name in that
 * language. getLocale turns the non-ISO codes spa, kor, jp, zh and cht into the matching locales
 * and hands any other code to new Locale; getLanguage builds on it.
 */
package com.fh.dodo.constant;

import com.blankj.utilcode.util.EmptyUtils;

import java.util.Locale;

/**
 * The app's language codes and their names and locales.
 */
public class LanguageConstant {

    /**
     * App language codes, in the button order of the language screens.
     */
    public static String[] language = {"en", "spa", "zh", "de", "cht", "ru", "kor", "jp"};

    /**
     * The language's own name, for an app code or an ISO code (e.g. "ko", "ja", "es").
     */
    public static String getLanguage(String code) {
        Locale locale = getLocale(code);
        // Both Chinese variants have the language zh, so getDisplayLanguage alone could not tell
        // them apart; they get fixed names instead.
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            return "简体中文";
        }
        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            return "繁體中文";
        }
        String name = locale.getDisplayLanguage(locale);
        // Capitalises the first letter under the language's own locale, e.g. code es gives
        // español, shown as Español.
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * The locale of an app code or ISO code; the default locale when nothing is set.
     */
    public static Locale getLocale(String code) {
        if (EmptyUtils.isEmpty(code)) {
            return Locale.getDefault();
        }
        switch (code) {
            case "zh":
                return Locale.SIMPLIFIED_CHINESE;
            case "cht":
                return Locale.TRADITIONAL_CHINESE;
            case "spa":
                return new Locale("es");
            case "kor":
                return Locale.KOREAN;
            case "jp":
                return Locale.JAPANESE;
            default:
                return new Locale(code);
        }
    }
}
