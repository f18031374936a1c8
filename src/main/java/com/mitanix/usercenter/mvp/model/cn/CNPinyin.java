package com.mitanix.usercenter.mvp.model.cn;

import java.io.Serializable;

/**
 * A CN item with the pinyin of its Chinese text, for sorting and indexing. CNPinyinFactory fills
 * every field. Sorted by first character ('#' last), then by the full pinyin.
 */
public class CNPinyin<T extends CN> implements Serializable, Comparable<CNPinyin<T>> {
    public final T data;
    /** Uppercase pinyin initial of the first character, or '#' */
    public char firstChar;
    /** Uppercase pinyin initial of each character */
    public String firstChars;
    /** Pinyin of each character (the character itself when it has none) */
    public String[] pinyins;
    public int pinyinsTotalLength;

    public CNPinyin(T data) {
        this.data = data;
    }

    /** The pinyins joined, lowercased */
    public String getPinyin() {
        StringBuilder sb = new StringBuilder();
        for (String p : pinyins) {
            sb.append(p);
        }
        return sb.toString().toLowerCase();
    }

    @Override
    public int compareTo(CNPinyin<T> other) {
        if (firstChar != other.firstChar) {
            if (firstChar == CNPinyinFactory.DEF_CHAR) return 1;
            if (other.firstChar == CNPinyinFactory.DEF_CHAR) return -1;
            return firstChar < other.firstChar ? -1 : 1;
        }
        return getPinyin().compareTo(other.getPinyin());
    }
}
