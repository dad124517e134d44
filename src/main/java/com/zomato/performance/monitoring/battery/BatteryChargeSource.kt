package com.zomato.performance.monitoring.battery

/**
 * What the device is plugged into, from ACTION_BATTERY_CHANGED's EXTRA_PLUGGED.
 */
enum class BatteryChargeSource {
    AC,
    USB,
    WIRELESS,
    UNKNOWN
}
