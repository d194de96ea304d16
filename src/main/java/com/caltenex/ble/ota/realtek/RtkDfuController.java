/*
 * Loading RtkControllerHolder runs its static block, which builds a controller. The controller
 * then constructs a RealtekOtaManager from AppContext.context and does not keep it.
 */
package com.caltenex.ble.ota.realtek;

import com.caltenex.ble.util.AppContext;

/**
 * RTK OTA的流程控制
 */
public class RtkDfuController {
    public RtkDfuController() {
        new RealtekOtaManager(AppContext.context);
    }

    /**
     * 类加载时创建控制器实例
     */
    public static class RtkControllerHolder {
        static {
            new RtkDfuController();
        }
    }
}
