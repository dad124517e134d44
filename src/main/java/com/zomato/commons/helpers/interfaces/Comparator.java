package com.zomato.commons.helpers.interfaces;

/**
 * Tells whether two list items count as equal, for ListUtils.compare.
 */
public interface Comparator<T> {
    boolean isEqual(T first, T second);
}
