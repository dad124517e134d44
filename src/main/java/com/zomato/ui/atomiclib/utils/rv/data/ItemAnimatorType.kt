/*
 * Limits annotated Strings to the two animator constants; SOURCE retention keeps the check out of
 * compiled code.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
@StringDef(value = [DEFAULT_ITEM_ANIMATOR, SQUEEZE_ADD_REMOVE_ITEM_ANIMATOR])
annotation class ItemAnimatorType
