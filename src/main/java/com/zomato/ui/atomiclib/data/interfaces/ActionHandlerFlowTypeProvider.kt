package com.zomato.ui.atomiclib.data.interfaces

interface ActionHandlerFlowTypeProvider {
    /**
     * Names another flow that handles the action instead of the default one.
     */
    var alternateFlowTypeHandling: String?
}
