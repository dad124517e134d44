/*
 * Open serializable base that holds optional journey, journey variable and page ids, which
 * subclasses may override.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

open class BuilderContent(
    open val journeyId : String? = null,
    open val journeyVariableId : String? = null,
    open val pageId : String? = null
): Serializable
