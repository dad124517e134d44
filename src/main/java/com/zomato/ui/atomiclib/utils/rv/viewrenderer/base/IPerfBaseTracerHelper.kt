package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

interface IPerfBaseTracerHelper {
    /**
     * Holds the config required to track the data
     */
    fun getPerformanceAnalysisTrackerConfig(): PerformanceAnalysisTrackerConfig?
}
