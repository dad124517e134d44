/*
 * Exposes an optional list of API entries attached to data.
 */
package com.zomato.ui.atomiclib.data

interface BasicDataInterface {
  val apis: List<BasicApiResponseData>?
}
