package com.zomato.performance.monitoring.fps

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Annotation to mark Activities that should be traced for frame metrics.
 * This can be applied to classes to automatically report frame stats.
 *
 * @param reportJank Whether jank and FPS should be tracked and reported for the annotated class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RecordFrameMetrics(
    val reportJank: Boolean,
)
