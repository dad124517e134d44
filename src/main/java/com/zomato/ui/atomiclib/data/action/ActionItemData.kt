/*
 * Generic action model: actionType names the action, and actionData holds a type-specific payload
 * object. Only type and data carry serialization annotations; ActionItemJsonDeserializer fills the
 * other constructor fields from the JSON keys named in the companion. alternateFlowTypeHandling
 * and snippetIdentifier sit outside the constructor and are set separately. The companion keys are
 * shared with that deserializer, so renaming one changes which JSON field is read.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.interfaces.ActionHandlerFlowTypeProvider
import java.io.Serializable

/**
 * Defaults: actionIdentifier is Int.MIN_VALUE and maxTriggerCount is Int.MAX_VALUE when the
 * constructor is called without them.
 */
open class ActionItemData(
    @SerializedName(value = TYPE) @Expose var actionType: String? = null,
    @SerializedName(value = "data") @Expose var actionData: Any? = null,

    var actionIdentifier: Int = Int.MIN_VALUE,

    var postBackParams: String? = null,

    var interactionId: String? = null,

    val maxTriggerCount: Int = Int.MAX_VALUE,

    val maxTriggerCountScope: String? = null,

) : Serializable, ActionHandlerFlowTypeProvider {

    override var alternateFlowTypeHandling: String? = null

    var snippetIdentifier: String? = null

    /**
     * Only constructor fields are passed on, so the copy always has null alternateFlowTypeHandling
     * and snippetIdentifier, whatever this object holds. actionData is passed by reference, so
     * both objects share the same payload object.
     */
    fun copy(
        actionType: String? = this.actionType,
        actionData: Any? = this.actionData,
        actionIdentifier: Int = this.actionIdentifier,
        postBackParams: String? = this.postBackParams,
        interactionId: String? = this.interactionId,
        maxTriggerCount: Int = this.maxTriggerCount,
        maxTriggerCountScope: String? = this.maxTriggerCountScope
    ): ActionItemData = ActionItemData(
        actionType,
        actionData,
        actionIdentifier,
        postBackParams,
        interactionId,
        maxTriggerCount,
        maxTriggerCountScope
    )

    companion object {
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_REMOVE_SNIPPET = "remove_snippet"
        // Used both as the serialized name of actionType and as the key the deserializer reads.
        const val TYPE = "type"
        const val DESERIALIZER_TYPE = "deserializer_type"
        const val INTERACTION_ID = "interaction_id"
        const val POSTBACK_PARAMS = "postback_params"
        const val MAX_TRIGGER_COUNT = "max_trigger_count"
        const val MAX_TRIGGER_COUNT_SCOPE = "max_trigger_count_scope"
    }
}
