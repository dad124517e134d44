/*
 * Maps a snippet type string to the Gson target type for the snippets shared across kits; a null
 * result means this helper does not handle the type.
 */
package com.zomato.ui.lib.utils

import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.data.radiobutton.type3.RadioButton3Data
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippetData
import com.zomato.ui.lib.organisms.snippets.crystal.data.EmptySnippetData
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ImageTextSnippetDataType45
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetDataType9
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetDataType37
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.V2ImageTextSnippetType79Data
import com.zomato.ui.lib.organisms.snippets.imagetext.v3type30.V3ImageTextSnippetDataType30
import com.zomato.ui.lib.organisms.snippets.models.SnippetItemListResponse
import com.zomato.ui.lib.utils.rv.data.ActionSnippetType2Data
import com.zomato.ui.lib.utils.rv.data.SnippetHeaderType4DataV2
import com.zomato.ui.lib.utils.rv.data.TextSnippetType3Data
import java.lang.reflect.Type

/**
 * Matching ignores case because the key is lowercased first, so "Text_Snippet_Type_3" selects
 * TextSnippetType3Data, while a null type falls through to the else branch and yields null.
 */
fun getCommonSnippetsDeserializerTypeHelper(type: String?): Type? {
    // Non-generic models are returned as plain classes. SnippetItemListResponse entries go through
    // an anonymous TypeToken subclass, so the item type argument survives erasure and Gson builds
    // each list item as the right class. A TypeToken around a non-generic model such as
    // EmptySnippetData gives the same Type as the class itself.
    return when (type?.lowercase()) {
        "action_snippet_type_2" ->
            ActionSnippetType2Data::class.java
        "v3_image_text_snippet_type_30" ->
            object : TypeToken<SnippetItemListResponse<V3ImageTextSnippetDataType30>>() {}.type
        "radio_button_snippet_type_3" ->
            object : TypeToken<SnippetItemListResponse<RadioButton3Data>>() {}.type
        "v2_image_text_snippet_type_37" ->
            object : TypeToken<SnippetItemListResponse<V2ImageTextSnippetDataType37>>() {}.type
        "v2_image_text_snippet_type_79" ->
            object : TypeToken<SnippetItemListResponse<V2ImageTextSnippetType79Data>>() {}.type
        "separator_snippet" ->
            object: TypeToken<SnippetConfigSeparatorType>() {}.type
        "v2_image_text_snippet_type_9" ->
            object : TypeToken<SnippetItemListResponse<V2ImageTextSnippetDataType9>>() {}.type
        "multiselect_dropdown_checkbox_snippet" ->
            object : TypeToken<ZMultiSelectDropdownCheckboxSnippetData>() {}.type
        "text_snippet_type_3" ->
            TextSnippetType3Data::class.java
        "image_text_snippet_type_27" ->
            object : TypeToken<SnippetItemListResponse<ImageTextSnippetDataType27>>() {}.type
        "image_text_snippet_type_45" ->
            object : TypeToken<SnippetItemListResponse<ImageTextSnippetDataType45>>() {}.type
        "snippet_header_type_4" ->
            SnippetHeaderType4DataV2::class.java
        "empty_snippet" ->
            object : TypeToken<EmptySnippetData>() {}.type
        else ->
            null
    }
}
