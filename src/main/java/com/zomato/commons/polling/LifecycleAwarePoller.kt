/*
 * Repeatedly runs a suspending fetch until the subclass reports that polling should end,
 * optionally tied to a LifecycleOwner. explicitStart stores the listener and owner, registers the
 * destroy observer on the main thread, and schedules the first FetchTask on a Timer. Each
 * FetchTask calls fetchData, which runs doWork on the IO scope and passes a non-null result to
 * checkForPolling on the main thread. That step either finishes, or schedules the next FetchTask.
 * Every error path goes through stopWithFailure. The supervisor job is created once per instance
 * and cancelled by stop.
 */
package com.zomato.commons.polling

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zomato.commons.network.NetworkConfigHolder
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class LifecycleAwarePoller<T: Any?>() {

    companion object {
        /**
         * Lower bound on every rescheduled delay, so a subclass returning 100 ms is polled after
         * 300 ms; the initial delay is not clamped.
         */
        const val MIN_DELAY: Long = 300
    }

    private var listener: PollerListener<T>? = null
    private val supervisorJob: CompletableJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Each scheduled FetchTask runs on this Timer's own thread; it is nulled by stop.
     */
    private var timer: Timer? = null
    private val lifecycleObserver = LifecycleEventObserver()

    /**
     * Stops polling when the observed owner reaches ON_DESTROY.
     */
    private inner class LifecycleEventObserver: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroyed() {
            stop()
        }
    }

    object PollerInternalException {
        class IntervalDelayInvalidException(delay: Long):
            Exception("Polling interval delay cannot be smaller or equal to zero. Interval provided -> $delay")

        class NullWorkResult: Exception()

        class LifecycleCheckFailure(currentState: Lifecycle.State?):
            Exception("Lifecycle check failed. Current state -> $currentState")
    }

    /**
     * The continue check runs before the lifecycle check, so a final result is delivered even if
     * the owner is gone. A null delay becomes -1, so null, zero or negative fails polling, while
     * 150 is scheduled as 300.
     */
    private suspend fun checkForPolling(data: T) = withContext(Dispatchers.Main){
        if(!shouldContinuePolling(data)){
            listener?.onFinalResult(data)
            stop()
            return@withContext
        }

        if(!passLifecycleOwnerCheck()){
            handleLifecycleFailure(lifecycleOwner?.lifecycle?.currentState)
            return@withContext
        }

        val nextDelay = nextIntervalDelayInMillis(data) ?: -1L

        if(nextDelay > 0L){
            onPollerReStarted(data)
            // A new FetchTask is needed each time because a TimerTask can be scheduled only once;
            // if stop already nulled the timer, nothing is scheduled.
            timer?.schedule(FetchTask(instance = this@LifecycleAwarePoller), max(nextDelay, MIN_DELAY))
        }
        else{
            stopWithFailure(PollerInternalException.IntervalDelayInvalidException(nextDelay))
        }
    }

    // Passes when there is no owner or the owner is at least CREATED
    private fun passLifecycleOwnerCheck(): Boolean{
        if(lifecycleOwner == null) return true
        return lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
    }

    /**
     * Called from the Timer thread. A null result, or any exception from doWork, including
     * cancellation, ends polling through stopWithFailure.
     */
    private fun fetchData(){
        scope.launch {
            try {
                val data = doWork()
                if(data != null){
                    checkForPolling(data)
                }
                else{
                    stopWithFailure(PollerInternalException.NullWorkResult())
                }
            } catch (e: Exception){
                stopWithFailure(e)
            }
        }
    }

    private suspend fun stopWithFailure(e: Exception){
        if(e !is CancellationException){
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        }
        withContext(Dispatchers.Main){
            notifyFailure(e)
        }
        // Runs after notifying, because stop clears the listener.
        stop()
    }

    private fun notifyFailure(e: Exception) {
        listener?.onFailed(e)
    }

    fun explicitStop(){
        stop()
    }

    /**
     * The default logs and stops without calling the listener's onFailed.
     */
    open fun handleLifecycleFailure(currentState: Lifecycle.State?) {
        NetworkConfigHolder.networkCommunicator?.logAndPrintException(PollerInternalException.LifecycleCheckFailure(currentState))
        stop()
    }

    fun explicitStart(lifecycleOwner: LifecycleOwner? = null, pollerListener: PollerListener<T>, initialDelay: Long = 0L){
        this.listener = pollerListener
        this.lifecycleOwner = lifecycleOwner

        runBlocking {
            scope.launch(Dispatchers.Main) {
                //Adding observer on main thread
                this@LifecycleAwarePoller.lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
            }
        }

        // A negative initialDelay makes Timer.schedule throw IllegalArgumentException.
        timer = Timer().also { it.schedule(FetchTask(instance = this), initialDelay) }
    }

    fun stop(){
        // Captured before lifecycleOwner is nulled, because the removal runs later on the main
        // thread.
        val owner = lifecycleOwner
        CoroutineScope(Dispatchers.Main).launch {
            //Remove observer on main thread as it was added on main thread
            owner?.lifecycle?.removeObserver(lifecycleObserver)
        }
        lifecycleOwner = null
        listener = null
        timer?.cancel()
        timer = null
        if(supervisorJob.isActive){
            // Cancels any in-flight doWork coroutine launched in scope.
            supervisorJob.cancel()
        }
    }

    abstract suspend fun doWork(): T?
    abstract fun shouldContinuePolling(data: T): Boolean
    abstract fun nextIntervalDelayInMillis(data: T): Long?

    open fun onPollerStarted() {}

    /**
     * Called on the main thread just before each rescheduling.
     */
    open fun onPollerReStarted(data: T) {}

    /**
     * Callbacks reach this listener from the main thread.
     */
    interface PollerListener<T>{
        fun onFailed(e: Exception)
        fun onFinalResult(data: T?)
    }

    internal class FetchTask(private val instance: LifecycleAwarePoller<*>): TimerTask() {
        override fun run() {
            instance.fetchData()
        }
    }
}
