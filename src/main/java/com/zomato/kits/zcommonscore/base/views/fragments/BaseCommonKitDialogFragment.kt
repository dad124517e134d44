/*
 * Dialog fragment base that requires a tag in its arguments. Callers store the tag with
 * setCurrentTagInBundle before creation, and onCreate copies it into COMMONS_KIT_TAG.
 */
package com.zomato.kits.zcommonscore.base.views.fragments

import android.os.Bundle

import androidx.fragment.app.DialogFragment

open class BaseCommonKitDialogFragment : DialogFragment() {

    var COMMONS_KIT_TAG: String = ""

    fun getCurrentTag(): String {
        return COMMONS_KIT_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when there are no arguments or no tag was stored.
        COMMONS_KIT_TAG = arguments?.getString(KEY_COMMONS_TAG) ?: throw Exception("tag not registered")
    }


    companion object{
        private const val KEY_COMMONS_TAG = "KeyCommonsTag"

        fun setCurrentTagInBundle(tag:String, bundle: Bundle){
            bundle.putString(KEY_COMMONS_TAG, tag)
        }
    }

}
