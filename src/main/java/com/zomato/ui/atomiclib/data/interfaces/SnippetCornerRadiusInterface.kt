/*
 * Exposes mutable, nullable per-corner radius data that implementers may replace.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnippetCornerRadiusInterface {
    var snippetCornerRadiusData: SnippetCornerRadiusData?
}
