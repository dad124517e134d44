/*
 * Runs as a WorkManager job that asks the CacheSyncManager singleton to sync pending events,
 * logging the start and the outcome.
 */
package com.library.zomato.jumbo2.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.CacheSyncManager

class JumboDataSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Jumbo.log(TAG, "running jumbo data sync service")
        // A false result returns retry rather than failure, so WorkManager schedules the job again
        // under its backoff policy.
        return if (CacheSyncManager.getInstance().syncPendingEvents()) {
            Jumbo.log(TAG, "on sync completed in JumboDataSyncService")
            Result.success()
        } else {
            Jumbo.log(TAG, "on sync failed in JumboDataSyncService")
            Result.retry()
        }
    }

    companion object {
        val TAG = "JumboDataSyncWorker"
    }
}
