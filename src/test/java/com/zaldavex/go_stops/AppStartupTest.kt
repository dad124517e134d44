/*
 * Starts the app from its manifest through AppStart.launch. It checks that the startup provider
 * sets up WorkManager, and that ScreenActivity resumes the process lifecycle and collects memory
 * and CPU samples. It then checks that scheduling the tracker's sync leaves one unique work entry.
 * instrumentedPackages lets Robolectric run androidx.startup inside its sandbox.
 */
package com.zaldavex.go_stops

import android.os.Looper
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.TestCommunicator
import com.library.zomato.jumbo2.workers.JumboDataSyncWorker
import com.zomato.kits.zcommonscore.base.views.activities.ScreenActivity
import com.zomato.performance.monitoring.cpu.CpuInfo
import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

/** The app started from its manifest, in a sandbox of its own: a new process, whose statics no other test set. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.startup"])
class AppStartupTest {

    @Test
    fun `the manifest's startup provider starts the process lifecycle and WorkManager for the running app`() {
        // WorkManager is not yet set up, so the true that follows comes from the providers that
        // launch installs.
        assertFalse(WorkManager.isInitialized())
        val app = AppStart.launch().application
        assertTrue(WorkManager.isInitialized())

        // Makes Robolectric report the JVM's own process id.
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        // Runs the main looper's queued work so that lifecycle events reach ProcessLifecycleOwner.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().lifecycle.currentState)
        val screen = controller.get()
        // Memory info is not present at once, so the test polls for up to 15 s.
        val deadline = System.currentTimeMillis() + 15_000
        while (screen.getMemoryStatsAggregator().getCurrentMemoryInfo() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertNotNull(screen.getMemoryStatsAggregator().getCurrentMemoryInfo())
        // Gives the CPU aggregator time to record samples before listening stops.
        Thread.sleep(500)
        var cpuSamples = 0
        // cpuSamples is read right after this call, so the assertion relies on the stop callback
        // having run by then.
        screen.getCpuStatsAggregator().stopListening(object : CpuStatsAggregator.CpuStatStopListener {
            override fun onListenerStopped(statList: SparseArray<Pair<CpuInfo, Long>>) { cpuSamples = statList.size() }
        })
        assertTrue(cpuSamples > 0)
        controller.pause().stop().destroy()

        Jumbo.initialize(TestCommunicator(app, "http://localhost/"))
        // A single schedule call must leave exactly one entry under the unique tag.
        Jumbo.scheduleJumboSyncService(0)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(JumboDataSyncWorker.TAG).get().size)
    }
}
