/*
 * Gson-mapped action payload holding two identifier strings, name_id and phone_id, each null when
 * absent.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddContactActionItemData(
    @SerializedName("name_id") @Expose val nameId: String? = null,
    @SerializedName("phone_id") @Expose val phoneId: String? = null
) : ActionData, Serializable
