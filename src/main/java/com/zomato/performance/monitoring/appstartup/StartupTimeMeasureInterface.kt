/*
 * Exposes a TimeMark that is taken when an activity is created.
 */
package com.zomato.performance.monitoring.appstartup

import kotlin.time.TimeMark

interface StartupTimeMeasureInterface {

    var activityCreateDeltaClock: TimeMark?

}
