/* Stand-in for the stepstone Android Material Stepper (not served by the registry): only the members this app calls. */
package com.stepstone.stepper;

/** One page of a stepper; usually a Fragment. */
public interface Step {
    /** Null when the step may be left. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
