package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

/**
 * Marks an Int that is a view renderer's width: how many of its items fill the list's width.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class ViewWidth
