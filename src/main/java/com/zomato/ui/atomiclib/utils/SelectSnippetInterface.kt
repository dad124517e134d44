/*
 * A selection contract whose fields are all nullable; only groupId is read-only.
 */
package com.zomato.ui.atomiclib.utils

interface SelectSnippetInterface {
    var isSelected: Boolean?
    var postBody: String?
    val groupId: String?
    var sectionId: Int?
}
