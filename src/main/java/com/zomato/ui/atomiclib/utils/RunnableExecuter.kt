/*
 * Calls runRunnableIter on the weakly held target, and does nothing once the reference is cleared.
 */
package com.zomato.ui.atomiclib.utils

import java.lang.ref.WeakReference

class RunnableExecuter<T : CustomRunnableHandler>(val viewWeakRef: WeakReference<T>) : Runnable {
    override fun run() {
        viewWeakRef.get()?.runRunnableIter()
    }
}
