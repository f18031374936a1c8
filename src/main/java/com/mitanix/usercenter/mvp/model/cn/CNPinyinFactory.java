/*
 * Builds CNPinyin entries from the trimmed text of chinese(): each char goes through one shared
 * pinyin4j format to an uppercase, toneless syllable, or to the char itself uppercased, and the
 * initials, firstChar and total length are derived from those. The list method keeps input order
 * and drops items whose text is null or blank.
 */
package com.mitanix.usercenter.mvp.model.cn;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * CNPinyin 工厂 (pinyin from pinyin4j)
 */
public final class CNPinyinFactory {
    // 默认字符
    static final char DEF_CHAR = '#';

    /**
     * Configured once in the static block and reused by every call; tones are dropped and ü is
     * written as v.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 创建 CNPinyin 列表，列表为空时返回 null; items with blank Chinese text are skipped
     */
    public static <T extends CN> ArrayList<CNPinyin<T>> createCNPinyinList(List<T> list) {
        // A non-empty list whose items are all skipped yields an empty list, not null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        ArrayList<CNPinyin<T>> list2 = new ArrayList<CNPinyin<T>>(list.size());
        for (T t : list) {
            CNPinyin<T> pinyin = createCNPinyin(t);
            if (pinyin != null) {
                list2.add(pinyin);
            }
        }
        return list2;
    }

    /**
     * 创建 CNPinyin，中文内容为空时返回 null
     */
    public static <T extends CN> CNPinyin<T> createCNPinyin(T t) {
        if (t == null || t.chinese() == null) {
            return null;
        }
        String str = t.chinese().trim();
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        CNPinyin<T> cnPinyin = new CNPinyin<>(t);
        // One slot per UTF-16 char, so a character outside the Basic Multilingual Plane takes two
        // slots.
        String[] pinyins = new String[str.length()];
        StringBuilder firstChars = new StringBuilder();
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            String p = charToPinyin(str.charAt(i));
            pinyins[i] = p;
            firstChars.append(p.charAt(0));
            len += p.length();
        }
        cnPinyin.pinyins = pinyins;
        char c = pinyins[0].charAt(0);
        // Example: "3 rooms" starts with '3', which is not A to Z, so firstChar is '#'; "abc"
        // gives 'A' because charToPinyin uppercases it.
        cnPinyin.firstChar = (c >= 'A' && c <= 'Z') ? c : DEF_CHAR;
        cnPinyin.firstChars = firstChars.toString();
        cnPinyin.pinyinsTotalLength = len;
        return cnPinyin;
    }

    /** Uppercase pinyin of a Chinese character; other characters uppercased as they are */
    private static String charToPinyin(char c) {
        try {
            // A character with several readings takes the first one pinyin4j lists.
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0 && !TextUtils.isEmpty(all[0])) {
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // falls through to the character itself
        }
        return String.valueOf(Character.toUpperCase(c));
    }
}
