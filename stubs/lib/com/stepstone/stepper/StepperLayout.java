/* Stand-in for the stepstone Android Material Stepper (not served by the registry): only the members this app calls. */
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.adapter.StepAdapter;

/**
 * Shows one step at a time with a complete button below it. Fragment steps are all added to the
 * layout's own step container when the adapter is set and kept alive, the current one shown and the
 * others hidden, so every step's views can be read (as the real ViewPager-based stepper allows).
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        /**
         * Nothing in this stub calls onReturn, since it builds no back button; the library calls
         * it when back is pressed on the first step.
         */
        void onReturn();
    }

    private final FrameLayout stepContainer;
    private final Button completeButton;
    private StepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition = 0;

    /**
     * Only the layout attributes reach the superclass. The stepper's own styling attributes, which
     * the library reads, are ignored here, and no progress indicator or back and next buttons are
     * built.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        stepContainer = new FrameLayout(context);
        stepContainer.setId(View.generateViewId());
        addView(stepContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        completeButton = new Button(context);
        completeButton.setText(android.R.string.ok);
        completeButton.setOnClickListener(v -> onCompleteClicked());
        addView(completeButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(StepAdapter adapter) {
        this.adapter = adapter;
        currentStepPosition = 0;
        if (adapter instanceof AbstractFragmentStepAdapter) {
            FragmentTransaction transaction = ((AbstractFragmentStepAdapter) adapter).fragmentManager.beginTransaction();
            for (int position = 0; position < adapter.getCount(); position++) {
                Step step = adapter.c(position);
                if (step instanceof Fragment && !((Fragment) step).isAdded()) {
                    transaction.add(stepContainer.getId(), (Fragment) step);
                }
            }
            transaction.commitNow();
        }
        showStep(0);
    }

    public StepAdapter getAdapter() {
        return adapter;
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    public void setCurrentStepPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        currentStepPosition = position;
        showStep(position);
        if (listener != null) {
            listener.onStepSelected(position);
        }
    }

    public void setCompleteButtonEnabled(boolean enabled) {
        completeButton.setEnabled(enabled);
    }

    public void setCompleteButtonColor(int color) {
        completeButton.setTextColor(color);
    }

    private void showStep(int position) {
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        Step step = adapter.c(position);
        if (adapter instanceof AbstractFragmentStepAdapter) {
            FragmentTransaction transaction = ((AbstractFragmentStepAdapter) adapter).fragmentManager.beginTransaction();
            for (int other = 0; other < adapter.getCount(); other++) {
                Step otherStep = adapter.c(other);
                if (otherStep instanceof Fragment && ((Fragment) otherStep).isAdded()) {
                    if (other == position) {
                        transaction.show((Fragment) otherStep);
                    } else {
                        transaction.hide((Fragment) otherStep);
                    }
                }
            }
            transaction.commit();
        }
        step.onSelected();
    }

    /** The last step completes the stepper, earlier ones move on after their check passes. */
    private void onCompleteClicked() {
        if (adapter == null) {
            return;
        }
        Step step = adapter.c(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) {
                listener.onError(error);
            }
            return;
        }
        // Here the complete button also moves earlier steps on. In the library those steps show a
        // next button instead, and the complete button appears only on the last step.
        if (currentStepPosition < adapter.getCount() - 1) {
            setCurrentStepPosition(currentStepPosition + 1);
        } else if (listener != null) {
            listener.onCompleted(completeButton);
        }
    }
}
