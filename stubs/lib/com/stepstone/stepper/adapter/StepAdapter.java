/* Stand-in for the stepstone Android Material Stepper (not served by the registry): only the members this app calls. */
package com.stepstone.stepper.adapter;

import com.stepstone.stepper.Step;

public interface StepAdapter {
    int getCount();

    /** The step at a position, created on first use. */
    Step c(int position);
}
