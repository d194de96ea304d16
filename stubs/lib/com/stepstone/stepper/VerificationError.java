/* Stand-in for the stepstone Android Material Stepper (not served by the registry): only the members this app calls. */
package com.stepstone.stepper;

/** Why a step cannot be left yet. */
public class VerificationError {
    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
