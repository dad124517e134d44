/*
 * Marker interface adding no members beyond IPerfBaseTracerHelper.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

interface IPerfTraceHelper : IPerfBaseTracerHelper
