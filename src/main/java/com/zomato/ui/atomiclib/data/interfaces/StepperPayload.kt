package com.zomato.ui.atomiclib.data.interfaces

/**
 * A change a stepper reports to the list it sits in.
 */
interface StepperPayload
