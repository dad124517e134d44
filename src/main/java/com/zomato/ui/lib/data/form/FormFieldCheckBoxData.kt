/*
 * Describes a checkbox form field whose id, mandatory flag, title, background colour and border
 * colour are read by Gson from the "id", "is_mandatory", "title", "bg_color" and "border_color"
 * keys. It exposes them through the form, title, background and border interfaces it implements.
 */
package com.zomato.ui.lib.data.form

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.interfaces.BackgroundColorProvider
import com.zomato.ui.atomiclib.data.interfaces.TitleInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.lib.organisms.snippets.helper.BorderColorProvider
import java.io.Serializable

/**
 * isChecked is the only property without Gson annotations. It starts false and, being a var, holds
 * the checked state as it changes. isMandatoryField is nullable, so readers must handle null as
 * well as false.
 */
data class FormFieldCheckBoxData(
    @Expose
    @SerializedName("id")
    override val fieldId: String? = null,
    @Expose
    @SerializedName("is_mandatory")
    override val isMandatoryField: Boolean? = false,
    @Expose
    @SerializedName("title")
    override val titleData: TextData? = null,
    @Expose
    @SerializedName("bg_color")
    override var bgColor: ColorData? = null,
    @Expose
    @SerializedName("border_color")
    override val borderColor: ColorData? = null,
    var isChecked: Boolean = false
) : FormFieldInterface, TitleInterface, BackgroundColorProvider, BorderColorProvider, Serializable
