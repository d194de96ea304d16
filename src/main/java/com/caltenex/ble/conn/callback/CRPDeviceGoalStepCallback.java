/*
 * Callback that receives the watch's step goal as a number of steps.
 */
package com.caltenex.ble.conn.callback;

public interface CRPDeviceGoalStepCallback {
    void onGoalStep(int goalSteps);
}
