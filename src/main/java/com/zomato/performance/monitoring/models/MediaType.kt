package com.zomato.performance.monitoring.models

/**
 * The media whose downloads and cache hits are counted per screen.
 */
enum class MediaType {
    IMAGE,
    VIDEO
}
