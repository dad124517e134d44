/*
 * Pairs a type-2 toast's content with an id and a source id.
 */
package com.zomato.ui.atomiclib.data

data class ToastPayload(val toastType2ActionData: ToastType2ActionData, val id: String, val sourceId: String)
