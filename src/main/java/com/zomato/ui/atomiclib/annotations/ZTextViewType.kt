package com.zomato.ui.atomiclib.annotations

/**
 * Marks an Int that is a text view type: weight block times ten plus the size unit, as
 * TextSizeBuilder.getTextViewType gives it (11 is regular 100, 46 is bold 600).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ZTextViewType
