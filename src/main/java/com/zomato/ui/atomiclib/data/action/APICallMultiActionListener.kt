/*
 * Marker interface that adds no members to ApiCallActionListener.
 */
package com.zomato.ui.atomiclib.data.action

interface APICallMultiActionListener : ApiCallActionListener
