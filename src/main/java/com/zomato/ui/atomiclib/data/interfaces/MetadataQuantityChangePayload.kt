/*
 * Carries an item id and quantity as a stepper payload; action starts at -1 until a caller sets
 * it.
 */
package com.zomato.ui.atomiclib.data.interfaces

class MetadataQuantityChangePayload(val id: String?, val qty: Int) : StepperPayload {
    var action: Int = -1
}
