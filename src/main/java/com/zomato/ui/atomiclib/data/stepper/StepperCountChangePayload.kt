/*
 * Carries a stepper's updated count as a single immutable Int.
 */
package com.zomato.ui.atomiclib.data.stepper

class StepperCountChangePayload(val stepperCount: Int)
