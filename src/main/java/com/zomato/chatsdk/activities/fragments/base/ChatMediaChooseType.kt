package com.zomato.chatsdk.activities.fragments.base

/**
 * What the camera and the gallery may pick. PhotoPickerLauncher sends the ordinal on, so the order
 * stays: photos, videos, both.
 */
enum class ChatMediaChooseType { PHOTOS, VIDEOS, VIDEOS_AND_PHOTOS }
