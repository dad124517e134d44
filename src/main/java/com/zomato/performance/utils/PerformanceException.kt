package com.zomato.performance.utils

/**
 * A failure inside the performance monitors, reported to the tracker's exception log.
 */
class PerformanceException(message: String) : Exception(message)
