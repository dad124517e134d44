/*
 * Runtime-retained class annotation whose value replaces an activity's class name as its tracked
 * page name.
 */
package com.zomato.performance.monitoring.models

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageName(val name: String)
