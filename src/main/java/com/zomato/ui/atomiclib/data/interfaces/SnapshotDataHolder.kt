/*
 * Exposes a mutable, nullable snapshot flag, so null is distinct from false.
 */
package com.zomato.ui.atomiclib.data.interfaces

interface SnapshotDataHolder {
    var shouldIncludeInSnapshot: Boolean?
}
