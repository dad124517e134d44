/*
 * Serializable state for an upload progress row: icon, title, optional subtitle, progress measured
 * against maxProgress, and track and indicator colors.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Only subtitle and intermediate have defaults, and intermediate stays false unless a caller sets
 * it.
 */
class FileUploadProgressViewData(
    val icon: IconData,
    val title: TextData,
    val subtitle: TextData? = null,
    val progress: Int,
    val maxProgress: Int,
    val intermediate: Boolean = false,
    val trackColorData: ColorData,
    val indicatorColorData: ColorData
) : Serializable
