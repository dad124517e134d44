/*
 * Exposes a mutable, nullable shadow flag, so null is distinct from false.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface ShadowDecorationInterface {
    var shouldAddShadow: Boolean?
}
