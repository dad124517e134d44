/*
 * Combines the selection and identifier contracts and adds a nullable inactive flag.
 */
package com.zomato.ui.atomiclib.utils

import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface

interface SelectAllowedInterface : SelectSnippetInterface, IdentifierInterface {
    fun isInactive(): Boolean?
}
