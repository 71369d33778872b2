/*
 * Converts text to toneless pinyin through pinyin4j, building a fresh output format on every call.
 */
package com.fh.dodo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text, used to sort and search names.
 */
public class PinYinUtils {

    /**
     * Chinese characters become lower-case pinyin without tones (e.g. "张三" -> "zhangsan");
     * other characters stay as they are.
     */
    public static String getPinYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "女" gives "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // The empty separator joins syllables with nothing between them.
            return PinyinHelper.toHanYuPinyinString(text, format, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // pinyin4j throws this only for conflicting format settings, such as tone marks
            // combined with WITH_V. The toneless format here is not one of them, so the exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
