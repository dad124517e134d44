package com.zomato.ui.atomiclib.utils.rv.data

/**
 * Data of an item that wants to hear its screen's lifecycle changes.
 */
interface LifecycleStateListenerData
