/*
 * Relays ZStepperV4 stepper events to the listener in a ZStepper's stepperInterface field. It
 * reads that field on each call, so a listener set after construction is still reached.
 */
package com.zomato.ui.atomiclib.molecules;

public final class ZStepperV4ForwardingListener implements ZStepperV4.StepperInterface {
    public final ZStepper stepper;

    public ZStepperV4ForwardingListener(ZStepper stepper) {
        this.stepper = stepper;
    }

    @Override
    public final void onDecrement() {
        // Only onIncrement checks for null, so stepperInterface must be set before the stepper
        // fires this or the other calls.
        stepper.stepperInterface.onDecrement();
    }

    @Override
    public final void onDisabledClick() {
        stepper.stepperInterface.onIncrement();
    }

    @Override
    public final void onIncrement() {
        ZStepper.ZStepperInterface zStepperInterface = stepper.stepperInterface;
        if (zStepperInterface != null) {
            zStepperInterface.onIncrement();
        }
    }

    @Override
    public final void onIncrementFail() {
        stepper.stepperInterface.onIncrementFail();
    }
}
