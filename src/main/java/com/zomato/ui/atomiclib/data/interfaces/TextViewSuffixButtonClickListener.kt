package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

/**
 * The callback has an empty default body, so implementers need not override it.
 */
interface TextViewSuffixButtonClickListener {
    /**
     * Callback for suffix button click in TextViews.
     * @param textData - TextData that has clicked event data.
     */
    fun onSuffixButtonClicked(textData: TextData?) {}
}
