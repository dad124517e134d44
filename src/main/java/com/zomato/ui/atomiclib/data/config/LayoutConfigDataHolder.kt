/*
 * Lets an item supply an optional LayoutConfigData for its view.
 */
package com.zomato.ui.atomiclib.data.config

interface LayoutConfigDataHolder {
    val layoutConfigData: LayoutConfigData?
}
