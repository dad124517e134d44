/*
 * Adds a nullable second subtitle to the descriptive title interface's members.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface Subtitle2Interface : DescriptiveTitleInterface {
    val subtitle2Data: TextData?
}
