package com.zomato.commons.network

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.library.zomato.jumbo2.CacheDatabase
import com.library.zomato.jumbo2.CacheSyncManager
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.JumboEventServer
import com.library.zomato.jumbo2.ServiceFactory
import com.library.zomato.jumbo2.TestCommunicator
import com.library.zomato.jumbo2.workers.JumboDataSyncWorker
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/** The analytics tracker started on its loopback event server, to see what the kit reports. */
class TestTracker(private val app: Application) : AutoCloseable {
    private val server = JumboEventServer().start()

    init {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        CacheDatabase.instance = null
        CacheSyncManager.instance = null
        Jumbo.initialize(TestCommunicator(app, server.url))
        // After the new communicator: a sync still running from an earlier test would build it on the old URL.
        ServiceFactory.instance = null
        CacheSyncManager.getInstance().lastSyncTime = System.currentTimeMillis()
    }

    /** Syncs until the values reported under [key] satisfy [done] (or 10 s pass) and returns them. */
    fun reported(key: String, done: (List<JSONObject>) -> Boolean): List<JSONObject> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Jumbo.jumboExecutor.handler.looper).idle()
            shadowOf(CacheDatabase.getInstance().dbWorker.handler.looper).idle()
            Jumbo.syncJumbo()
            val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork(JumboDataSyncWorker.TAG).get().last().id
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(sync)
            val values = server.events.map { JSONObject(it.getString("payload")) }
                .filter { it.getString("key") == key }.map { it.getJSONObject("value") }
            if (done(values) || System.currentTimeMillis() > deadline) return values
            Thread.sleep(50)
        }
    }

    override fun close() = server.stop()
}
