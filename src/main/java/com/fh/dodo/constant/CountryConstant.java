/*
 * Turns a country code into its display name using Java's Locale tables, in the device's default
 * display language.
 */
package com.fh.dodo.constant;

import java.util.Locale;

/**
 * Country names by country code (the same codes as NationalFlagConstant).
 */
public class CountryConstant {

    /**
     * The country's name in the current language; an unknown code comes back as it is.
     */
    public static String res(String countryCode) {
        return new Locale("", countryCode).getDisplayCountry();
    }
}
