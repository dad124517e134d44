/*
 * A contract exposing a single nullable, mutable shouldAutoScroll flag.
 */
package com.zomato.ui.atomiclib.utils

interface ShouldAutoScrollProvider {
    var shouldAutoScroll: Boolean?
}
