package com.zomato.ui.atomiclib.utils.rv.data

// Marker interface for items whose click tracking is disabled
interface ClickTrackingDisableHelper
