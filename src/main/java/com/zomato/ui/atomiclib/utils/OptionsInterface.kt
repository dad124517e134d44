/*
 * Exposes a nullable, mutable flag saying whether the implementer contains options.
 */
package com.zomato.ui.atomiclib.utils

interface OptionsInterface {
   var containsOptions : Boolean?
}
