package com.zomato.chatsdk.chatsdk

/**
 * The chat SDK's plain fragment base: a fragment that drops the lifecycle breadcrumbs.
 */
typealias ChatBaseFragment = TrackedFragment
