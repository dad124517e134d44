/*
 * Data that can be marked as selected by default, or null.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface DefaultSelectableInterface {
    var isDefaultSelected: Boolean?
}
