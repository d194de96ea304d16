/*
 * Relays BaseTask transfer callbacks to a CRPBleFirmwareUpgradeListener. Progress and completion
 * pass straight through, while failure, error and abort all end in notifyFailure. notifyFailure
 * cancels the inherited timer and reports error 23 with a localized message. Every callback does
 * nothing while listener is null. FirmwareTaskHolder.instance holds one task, created when the
 * holder class is first loaded.
 */
package com.caltenex.ble.trans.upgrade.firmware;

import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.task.BaseTask;
import com.caltenex.ble.util.AppContext;

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import java.io.File;

/**
 * 设备固件升级接口，回调升级过程中的信息。
 */
public class FirmwareUpgradeTask extends BaseTask {
    public CRPBleFirmwareUpgradeListener listener;

    public File firmwareFile;

    /**
     * 利用静态内部类实现单例，线程安全
     */
    public static class FirmwareTaskHolder {
        public static FirmwareUpgradeTask instance = new FirmwareUpgradeTask();
    }

    public FirmwareUpgradeTask() {
    }


    @Override
    public int getTaskType() {
        return 99;
    }

    @Override
    public void onTransferFailed() {
        notifyFailure();
    }

    @Override
    public void onTransferProgress(int progress) {
        if (listener == null) {
            return;
        }

        // The progress value is passed through unchanged, with 0 as the second argument.
        listener.onUpgradeProgressChanged(progress, 0);
    }

    @Override
    public void onTransferComplete() {
        if (listener == null) {
            return;
        }

        listener.onUpgradeCompleted();
    }

    @Override
    public void onTransferError() {
        // Error and abort clear the transferring flag before reporting, while onTransferFailed
        // reports without clearing it.
        setTransferring(false);
        notifyFailure();
    }

    @Override
    public void onTransferAborted() {
        setTransferring(false);
        notifyFailure();

    }

    public final void notifyFailure() {
        if (listener == null) {
            return;
        }

        // The timer is cancelled and nulled only when a listener exists, because the null-listener
        // return comes first.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        listener.onError(23, AppContext.context.getString(R.string.dfu_status_error_msg));
    }

}
