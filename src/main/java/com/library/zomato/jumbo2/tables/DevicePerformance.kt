/*
 * Declares one constant only, so every value is DEVICE_PERFORMANCE_UNSPECIFIED.
 */
package com.library.zomato.jumbo2.tables

enum class DevicePerformance {
    DEVICE_PERFORMANCE_UNSPECIFIED
}
