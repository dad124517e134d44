/*
 * String constants for the selected, unselected and disabled states, exposed to Java through the
 * class SelectSnippetInterfaceKt.
 */
@file:JvmName("SelectSnippetInterfaceKt")

package com.zomato.ui.atomiclib.utils

const val STATE_SELECTED = "selected"
const val STATE_UNSELECTED = "unselected"
const val STATE_DISABLED = "disabled"
