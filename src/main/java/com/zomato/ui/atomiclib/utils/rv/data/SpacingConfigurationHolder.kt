/*
 * Forwards each side spacing to a held SpacingConfiguration, so a type gains spacing by holding
 * one.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import java.io.Serializable

interface SpacingConfigurationHolder : SpacingConfiguration, Serializable {

    /**
     * A null spacingConfiguration yields Int.MIN_VALUE, matching SpacingConfiguration's own
     * default.
     */
    override val topSpacing: Int
        get() = spacingConfiguration?.topSpacing ?: Int.MIN_VALUE

    override val bottomSpacing: Int
        get() = spacingConfiguration?.bottomSpacing ?: Int.MIN_VALUE

    override val leftSpacing: Int
        get() = spacingConfiguration?.leftSpacing ?: Int.MIN_VALUE

    override val rightSpacing: Int
        get() = spacingConfiguration?.rightSpacing ?: Int.MIN_VALUE

    /**
     * This is the only member an implementer must supply, and it may be null.
     */
    val spacingConfiguration: SpacingConfiguration?
}
