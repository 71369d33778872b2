// Stand-in for utilcode's RegexUtils: only the e-mail check.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    public static boolean isEmail(CharSequence input) {
        // A null input throws here, while utilcode returns false.
        return Pattern.matches(REGEX_EMAIL, input);
    }
}
