/*
 * Builds ENWord wrappers around EN items. It trims the English text, splits it on single spaces,
 * and stores the pieces, their initials, their total length and an uppercased first letter.
 * createENWordList runs createENWord over each item and keeps only the non-null results.
 */
package com.mitanix.usercenter.mvp.model.en;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ENWord 工厂
 */
public final class ENWordFactory {
    // 默认字符
    static final char DEF_CHAR = '#';

    /**
     * 创建 EN Word 列表，列表为空时返回 null
     */
    public static <T extends EN> ArrayList<ENWord<T>> createENWordList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Capacity matches the input. Items with null or blank English are skipped, so the result
        // is empty rather than null when every item is skipped.
        ArrayList<ENWord<T>> list2 = new ArrayList<ENWord<T>>(list.size());

        for (T t : list) {
            ENWord<T> word = createENWord(t);
            if (word == null) {
                continue;
            }
            list2.add(word);
        }

        return list2;
    }

    /**
     * 创建 EN Word，英文内容为空时返回 null
     */
    public static <T extends EN> ENWord<T> createENWord(T t) {
        if (t == null || t.english() == null) {
            return null;
        }

        String str = t.english().trim();
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ENWord<T> word = new ENWord<>(t);
        String[] strs;
        if (str.contains(" ")) {
            strs = str.split(" ");
        } else {
            strs = new String[]{str};
        }

        StringBuilder stringBuilder = new StringBuilder();
        int len = 0;
        // Empty pieces from repeated spaces add no initial and zero length, so "hello  world"
        // gives initials "hw" and length 10.
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].length() > 0) {
                stringBuilder.append(strs[i].charAt(0));
            }
            len += strs[i].length();
        }

        word.words = strs;
        word.firstChar = getFirstChar(strs);
        word.firstChars = stringBuilder.toString();
        word.wordsTotalLength = len;
        return word;
    }

    private static char getFirstChar(String[] strs) {
        if (strs == null || strs.length <= 0) {
            return DEF_CHAR;
        }

        String str = strs[0];

        if (str.length() > 0) {
            return charToUpperCase(str.charAt(0));
        }
        return DEF_CHAR; // default;
    }


    private static char charToUpperCase(char c) {
        int i = c;
        // Shifts only ASCII a–z down by 32, so 'q' (113) becomes 'Q' (81). Other characters are
        // returned unchanged.
        if (i >= 'a' && i <= 'z') {
            c = (char) (i - 32);
        }
        return c;
    }
}
