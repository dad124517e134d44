package com.zomato.ui.atomiclib.utils

/**
 * A target that RunnableExecuter runs one step of, each time its runnable fires.
 */
interface CustomRunnableHandler {
    fun runRunnableIter()
}
