/*
 * Gathers snippet type names as string constants in one object, so code that picks or compares a
 * snippet kind shares one value.
 */
package com.zomato.ui.lib.organisms.snippets.models

/**
 * Each const val is inlined where it is used, so a changed value reaches that code only once it is
 * recompiled.
 */
object SnippetTypes {
    /**
     * The name says carousel but the value says snippet; match on the value.
     */
    const val IMAGE_TEXT_CAROUSEL_TYPE_27 = "image_text_snippet_type_27"
    const val IMAGE_TEXT_CAROUSEL_TYPE_45 = "image_text_snippet_type_45"
    const val V2_IMAGE_TEXT_CAROUSEL_TYPE_9 = "v2_image_text_snippet_type_9"
    const val V2_IMAGE_TEXT_CAROUSEL_TYPE_37 = "v2_image_text_snippet_type_37"
    const val V2_IMAGE_TEXT_SNIPPET_TYPE_79 = "v2_image_text_snippet_type_79"
    const val V3_IMAGE_TEXT_SNIPPET_TYPE_30 = "v3_image_text_snippet_type_30"
    const val SNIPPET_HEADER_TYPE_4 = "snippet_header_type_4"
    const val SEPARATOR_SNIPPET = "separator_snippet"
    const val EMPTY_SNIPPET = "empty_snippet"
    const val TEXT_SNIPPET_TYPE_3 = "text_snippet_type_3"
    const val ACTION_SNIPPET_TYPE_2 = "action_snippet_type_2"
    const val RADIO_BUTTON_TYPE_3 = "radio_button_snippet_type_3"
    const val MULTISELECT_DROPDOWN_CHECKBOX_SNIPPET = "multiselect_dropdown_checkbox_snippet"
}
