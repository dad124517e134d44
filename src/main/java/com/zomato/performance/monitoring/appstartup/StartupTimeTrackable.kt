package com.zomato.performance.monitoring.appstartup

/**
 * Three Long timing values that an activity reports for startup tracking.
 */
interface StartupTimeTrackable  {

    val activityPreOnCreateTime: Long
    val activityOnCreateTime: Long
    val activityClassAttributesInitTime: Long

}
