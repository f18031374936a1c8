package com.mitanix.usercenter.mvp.model.en;

import java.io.Serializable;

/**
 * An EN item with its English words split out for sorting and indexing. ENWordFactory fills every
 * field. Sorted by first character ('#' last), then by the lowercased English text.
 */
public class ENWord<T extends EN> implements Serializable, Comparable<ENWord<T>> {
    public final T data;
    /** Uppercase first letter of the text, or '#' */
    public char firstChar;
    /** First letter of each word */
    public String firstChars;
    public String[] words;
    public int wordsTotalLength;

    public ENWord(T data) {
        this.data = data;
    }

    @Override
    public int compareTo(ENWord<T> other) {
        if (firstChar != other.firstChar) {
            if (firstChar == ENWordFactory.DEF_CHAR) return 1;
            if (other.firstChar == ENWordFactory.DEF_CHAR) return -1;
            return firstChar < other.firstChar ? -1 : 1;
        }
        return data.english().trim().toLowerCase().compareTo(other.data.english().trim().toLowerCase());
    }
}
