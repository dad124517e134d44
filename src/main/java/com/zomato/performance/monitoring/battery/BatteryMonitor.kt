/*
 * Reads battery and power state. getBatteryDetails runs on the IO dispatcher and needs no setup
 * for level, charging state, plug source and temperature, which come from the sticky battery
 * broadcast. Its power-save and optimization fields, and batteryLevel, use managers stored by
 * initialize, so they depend on that call.
 */
package com.zomato.performance.monitoring.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BatteryMonitor {

    /**
     * Set only by initialize; until then the power-save fallback, the optimization check and
     * batteryLevel return null.
     */
    private var batteryManager: BatteryManager? = null
    private var powerManager: PowerManager? = null
    private var communicator: BatteryMonitorCommunicator? = null

    @Suppress("MagicNumber")
    suspend fun getBatteryDetails(context: Context): BatteryDetails? {
        return withContext(Dispatchers.IO) {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // A null receiver just returns the current sticky battery intent, or null, which makes
            // the whole result null.
            val batteryStatus = ContextCompat.registerReceiver(
                context.applicationContext,
                null,
                ifilter,
                ContextCompat.RECEIVER_EXPORTED
            )

            return@withContext batteryStatus?.let { batteryStatusIntent ->
                val status: Int = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging.
                val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL


                val level: Int = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Example: level 150 on scale 200 gives 75; a missing or invalid level or scale
                // gives -1.
                val batteryPercentage = if (scale > 0 && level >= 0) {
                    level * 100 / scale
                } else -1

                // Not plugged in, or any other plug type, maps to UNKNOWN.
                val chargeSource = when (batteryStatusIntent.getIntExtra(
                    BatteryManager.EXTRA_PLUGGED, -1
                )) {
                    BatteryManager.BATTERY_PLUGGED_AC -> BatteryChargeSource.AC
                    BatteryManager.BATTERY_PLUGGED_USB -> BatteryChargeSource.USB
                    BatteryManager.BATTERY_PLUGGED_WIRELESS -> BatteryChargeSource.WIRELESS
                    else -> BatteryChargeSource.UNKNOWN
                }

                // The extra is in tenths of a degree Celsius and is truncated: 325 gives 32, a
                // missing value (-1) gives 0.
                val temperature = batteryStatusIntent.getIntExtra(
                    BatteryManager.EXTRA_TEMPERATURE, -1
                ) / 10

                BatteryDetails(
                    batteryPercentage,
                    isCharging,
                    chargeSource,
                    temperature,
                    isPowerSaveModeEnabled(context),
                    isBatteryOptimizationDisabled(context)
                )
            }
        }
    }

    /**
     * Remaining capacity in percent, or null before initialize.
     */
    val batteryLevel: Int?
        get() {
            return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }

    fun initialize(context: Context, communicator: BatteryMonitorCommunicator) {
        batteryManager = context.applicationContext
            .getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        powerManager = context.applicationContext
            .getSystemService(Context.POWER_SERVICE) as? PowerManager
        this.communicator = communicator
    }

    /**
     * On devices whose manufacturer contains xiaomi or huawei, a vendor setting is compared with a
     * fixed value; other devices use PowerManager. A missing setting throws, and the exception is
     * logged and becomes null.
     */
    fun isPowerSaveModeEnabled(context: Context): Boolean? {
        return try {
            when {
                Build.MANUFACTURER.lowercase().contains("xiaomi") -> {
                    Settings.System.getInt(
                        context.applicationContext.contentResolver,
                        "POWER_SAVE_MODE_OPEN"
                    ) == 1
                }

                Build.MANUFACTURER.lowercase().contains("huawei") -> {
                    Settings.System.getInt(
                        context.applicationContext.contentResolver,
                        "SmartModeStatus"
                    ) == 4
                }

                else -> powerManager?.isPowerSaveMode
            }
        } catch (e: Exception) {
            communicator?.logException(e)
            null
        }
    }

    fun isBatteryOptimizationDisabled(context: Context): Boolean? {
        return powerManager?.isIgnoringBatteryOptimizations(
            context.applicationContext.packageName
        )
    }
}
