/*
 * A marker annotation for type uses, kept at runtime so that reflection can read it.
 */
package com.zomato.android.zmediakit.photos.photos.view

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class CameraCaptureResponse
