/*
 * Lists three pinning mechanisms: unspecified, normal flow and Cronet flow.
 */
package com.library.zomato.jumbo2.tables

enum class PinningMechanism {
    PINNING_MECHANISM_UNSPECIFIED,
    NORMAL_FLOW,
    CRONET_FLOW
}
