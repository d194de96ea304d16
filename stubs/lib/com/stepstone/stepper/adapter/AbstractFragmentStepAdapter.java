/* Stand-in for the stepstone Android Material Stepper (not served by the registry): only the members this app calls. */
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;

/** Steps that are fragments; each is created once and kept. */
public abstract class AbstractFragmentStepAdapter implements StepAdapter {
    public final FragmentManager fragmentManager;
    protected final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fragmentManager, Context context) {
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    public abstract Step createStep(int position);

    @Override
    public Step c(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }
}
