/*
 * Static helpers for lists: a null-or-empty check, pairwise equality with an optional custom
 * comparator, and two ways of joining strings. Both join methods return an empty string for a null
 * or empty list.
 */
package com.zomato.commons.helpers;

import android.text.TextUtils;

import com.zomato.commons.helpers.interfaces.Comparator;

import java.util.List;

public class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean compare(List arr1, List arr2) {
        return compare(arr1, arr2, null);
    }

    /**
     * The same reference, including both being null, is equal. Exactly one null, or different
     * sizes, is unequal. Otherwise elements are compared pairwise, and the loop returns at the
     * first mismatch.
     */
    public static boolean compare(List arr1, List arr2, Comparator comparator) {
        if (arr1 == arr2) {
            return true;
        }
        else if (arr1 != null && arr2 != null) {
            if (arr1.size() != arr2.size()) {
                return false;
            }
            else {
                boolean isEqual = true;
                for (int i = 0; i < arr1.size(); i++) {
                    isEqual &= comparator == null ?
                            arr1.get(i).equals(arr2.get(i)) :
                            comparator.isEqual(arr1.get(i), arr2.get(i));
                    if (!isEqual)
                        return false;
                }

                return isEqual;
            }
        }
        else
            return false;
    }

    public static String getCommaSeperatedString(List<String> values) {
        if (isNullOrEmpty(values))
            return "";

        return TextUtils.join(",", values);
    }

    /**
     * Every element but the last is written followed by ", ", then the last one. So ["a","b"]
     * gives "a, b", and a single element gives itself.
     */
    public static String toString(List<String> tags) {
        StringBuilder tagsString = new StringBuilder("");
        if (!isNullOrEmpty(tags)) {
            int lastCounter = tags.size(), counter = 0;
            while (counter < lastCounter - 1) {
                tagsString.append(tags.get(counter));
                tagsString.append(", ");
                counter++;
            }
            tagsString.append(tags.get(lastCounter - 1));
        }

        return tagsString.toString();
    }
}
