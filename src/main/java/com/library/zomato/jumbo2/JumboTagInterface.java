package com.library.zomato.jumbo2;

/**
 * Marker interface with no members.
 */
public interface JumboTagInterface {
}
