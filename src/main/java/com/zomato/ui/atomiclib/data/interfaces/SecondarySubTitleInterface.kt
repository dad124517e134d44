/*
 * Adds a nullable secondary subtitle to the descriptive title interface's members.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.text.TextData

interface SecondarySubTitleInterface : DescriptiveTitleInterface {
    val secondarySubtitleData: TextData?
}
