/*
 * Final class with no members, so it holds no state and cannot be subclassed.
 */
package com.library.zomato.jumbo2.pref;

public final class PrefsHolder {
}
