/*
 * Lists four client reinit mechanisms: unspecified, two reflection-based ones, and Cronet.
 */
package com.library.zomato.jumbo2.tables

enum class ReInitClientMechanism {
    REINIT_CLIENT_MECHANISM_UNSPECIFIED,
    REFLECTION_INIT,
    REFLECTION_FAILURE_NON_PINNING_INIT,
    CRONET_INIT
}
