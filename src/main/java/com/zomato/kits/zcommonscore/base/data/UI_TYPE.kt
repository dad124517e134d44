package com.zomato.kits.zcommonscore.base.data

/**
 * The kind of screen a UI breadcrumb is about.
 */
enum class UI_TYPE {
    ACTIVITY,
    FRAGMENT
}

/**
 * The lifecycle step a UI breadcrumb reports.
 */
enum class UI_EVENT_TYPE {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
    ATTACHED,
    DETACHED
}
