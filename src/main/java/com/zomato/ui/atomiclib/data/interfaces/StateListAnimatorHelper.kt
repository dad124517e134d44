package com.zomato.ui.atomiclib.data.interfaces

// This interface will facilitate if we want to remove the stateListAnimator from view
interface StateListAnimatorHelper {
    /**
     * A nullable Boolean, so implementers may return null instead of true or false.
     */
    val shouldRemoveStateListAnimator: Boolean?
}
