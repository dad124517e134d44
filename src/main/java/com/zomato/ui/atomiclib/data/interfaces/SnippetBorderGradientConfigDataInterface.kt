/*
 * Exposes a mutable, nullable end-to-end gradient flag for implementing types.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnippetBorderGradientConfigDataInterface {
    var shouldApplyGradientEndToEnd: Boolean?
}
