package com.zomato.android.zcommons.data

import java.io.Serializable

/**
 * The typed payload of a PageCustomData; it travels in intents, hence Serializable.
 */
interface PageData : Serializable
