/*
 * Types a recycler row as a form field with a nullable, reassignable string id.
 */
package com.zomato.ui.lib.data.textfield

import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

interface FormFieldData : UniversalRvData, IdentifierInterface {
    override var id: String?
}
