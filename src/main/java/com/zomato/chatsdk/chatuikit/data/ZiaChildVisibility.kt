package com.zomato.chatsdk.chatuikit.data

/** Rebind payload that shows or hides a bubble's interactive children. */
enum class ZiaChildVisibility { VISIBLE, GONE }
