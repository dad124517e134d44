/*
 * Exposes a read-only isInactive flag that each implementer supplies.
 */
package com.zomato.ui.atomiclib.utils.rv.data

interface InactivableItem {
    val isInactive: Boolean
}
