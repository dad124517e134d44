package com.zomato.chatsdk.repositories.data

/**
 * Where an action was started from. The chat window groups request actions by ordinal: the
 * banners (1, 4, 5) show progress on the error banner, NO_PROGRESS (6) shows none, and the rest
 * track their request until it answers.
 */
enum class ActionOrigin {
    GENERIC_ACTIONABLE,
    ERROR_STATE_BANNER,
    BOTTOM_SHEET_TYPE_1,
    BOTTOM_SHEET_TYPE_FORM,
    BOTTOM_ACTIONABLE_BANNER,
    TOAST_ACTION,
    NO_PROGRESS
}
