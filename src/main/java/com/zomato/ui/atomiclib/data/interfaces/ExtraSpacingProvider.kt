package com.zomato.ui.atomiclib.data.interfaces

interface ExtraSpacingProvider {
    /**
     * In px, taken off the width that visible cards share.
     */
    val extraHorizontalSpacing: Int?
}
