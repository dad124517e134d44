/*
 * Radio child kind. As a plain class, its equality is by reference.
 */
package com.zomato.chatsdk.chatuikit.data

class ZiaRadioInteractiveChildType(
    override val type: String = ZiaInteractiveChildTypes.radio,
) : ZiaInteractiveChildTypes(type)
