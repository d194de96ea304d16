/*
 * Sets up the vendor core and DFU libraries in the constructor, then drives a firmware update
 * through ManagerCallback. The constructor fills a log configuration and copies it into library
 * static state under a class lock. It then creates library singletons behind null checks and
 * stores whatever d_2.x2 holds in dfuManager. ManagerCallback reaches the manager only through a
 * weak reference. For opcode 1024 it builds a load request from manager.address, loads and checks
 * the image, and passes DFU parameters to dfuManager.e. For opcode 258 it prepares connection
 * parameters for dfuManager. address must be set before opcode 1024 arrives.
 */
package com.caltenex.ble.ota.realtek;

import a.c.a.a.c_2;
import a.c.a.a.e.f_2;
import a.c.a.a.e.h_2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.caltenex.ble.util.ByteUtils;
import com.realsil.sdk.dfu.t.g_2;
import com.realsil.sdk.dfu.t.i_2;
import com.realsil.sdk.dfu.utils.d_2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 操作 RTK OTA 的实现类
 */
public class RealtekOtaManager {

    public d_2 dfuManager;
    /**
     * Built during field initialization with this manager. The callback holds it only weakly, so
     * it never keeps the manager reachable.
     */
    public ManagerCallback callback = new ManagerCallback(this);

    /**
     * Read by the opcode 1024 path for both the load request and the DFU parameters; if it is null
     * or empty, that path throws NullPointerException.
     */
    public String address;

    public RealtekOtaManager(Context context) {
        c_2.b_2 builder = new c_2.b_2();
        c_2 logConfig = builder.a;

        // a, b and c are set here. Below, a is copied to a.c.a.a.d_2.b, c to b_2.a and b to b_2.b,
        // while d is copied as the builder left it.
        logConfig.a = false;
        logConfig.b = false;
        logConfig.c = "RTK_OTA";
        // 初始化 RTK 核心库
        synchronized (a.c.a.a.d_2.class) {
            if (a.c.a.a.d_2.a == null) {
                a.c.a.a.d_2.a = context.getApplicationContext();
            }
            logConfig.toString();
            a.c.a.a.d_2.b = logConfig.a;
            a.c.a.a.h.b_2.c = logConfig.d;
            a.c.a.a.h.b_2.a = logConfig.c;
            a.c.a.a.h.b_2.b = logConfig.b;
            // a_2.f is built from the application context, the package name and -1, and only when
            // the field is still null.
            if (a.c.a.a.h.a_2.f == null) {
                synchronized (a.c.a.a.h.a_2.class) {
                    a.c.a.a.h.a_2.f = new a.c.a.a.h.a_2(context.getApplicationContext(), context.getPackageName(), -1);
                }
            }
            a.c.a.a.d_2.a.getApplicationContext();
            if (f_2.j == null) {
                f_2.a(a.c.a.a.d_2.a);
            }
            // Double-checked locking: the null test is repeated under the class lock, so two
            // threads that both saw null still create only one instance here.
            if (a.c.a.a.e.j.f_2.e == null) {
                synchronized (a.c.a.a.e.j.f_2.class) {
                    if (a.c.a.a.e.j.f_2.e == null) {
                        a.c.a.a.e.j.f_2.e = new a.c.a.a.e.j.f_2();
                    }
                }
            }
            a.c.a.a.k.d_2.a().b(new a.c.a.a.k.d_2.a_2("com.realsil.sdk", "rtk-core", "1.1.6"));
            a.c.a.a.h.b_2.b("SDK_INT: " + Build.VERSION.SDK_INT
                    + "\nDevice name: " + Build.DEVICE
                    + "\nAndroid Version: " + Build.VERSION.RELEASE
                    + "\nManufacture: " + Build.MANUFACTURER
                    + "\nModel: " + Build.MODEL
                    + "\nsupportedABIS: " + Arrays.toString(Build.SUPPORTED_ABIS));
        }
        // 初始化 DFU 库
        com.realsil.sdk.dfu.c_2.a = false;
        a.c.a.a.h.b_2.d(true,
                String.format(Locale.US,
                        "{\nAPPLICATION_ID=%s\nVERSION=%s-%d\nDEBUG=%b\nBUILD_TYPE=%s\nFLAVOR=%s\nDEBUG_ENABLE=%b\n}",
                        "com.realsil.sdk.dfu", "3.2.19", 361, false, "release", "",
                        com.realsil.sdk.dfu.c_2.a));
        a.c.a.a.k.d_2.a().b(new a.c.a.a.k.d_2.a_2("com.realsil.sdk", "rtk-dfu", "3.2.19"));
        // Runs only while f_2.j is still null, so the call in the core block above can make this
        // one skip.
        if (f_2.j == null) {
            f_2.a(context);
        }
        a.c.a.a.e.c_2.b(context);
        h_2.a(context);
        // Double-checked locking on d_2.class builds x2 from the application context when it is
        // empty. Later constructions assign whatever x2 already holds, so those managers share one
        // dfuManager.
        if (d_2.x2 == null) {
            synchronized (d_2.class) {
                if (d_2.x2 == null) {
                    d_2.x2 = new d_2(context.getApplicationContext());
                }
            }
        }
        dfuManager = d_2.x2;
    }

    /**
     * Each handler reads the weak reference first, and a, b and d return early when the manager
     * has been collected. c does not return early; for state 258 it throws NullPointerException
     * when the reference is cleared.
     */
    public static class ManagerCallback extends com.realsil.sdk.dfu.utils.a_2.a_3 {

        public WeakReference<RealtekOtaManager> managerRef;

        public ManagerCallback(RealtekOtaManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void c(int state, i_2 dfuState) {
            if (state == 258) {
                Objects.requireNonNull(managerRef.get());
            }
        }

        @Override
        public void d(com.realsil.sdk.dfu.t.d_2 result) {
            RealtekOtaManager manager = managerRef.get();

            if (manager == null) {
                return;
            }
            int resultCode = result.c;
            throw new NullPointerException();
        }

        @Override
        public void a(int opCode) {

            RealtekOtaManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            switch (opCode) {

                case 4097:
                    throw new NullPointerException();
                case 1024:
                    // Opcode 1024 needs manager.address. The request pairs it with mDfuCfg, taken
                    // from dfuManager.o(), and with channel 0.
                    if (TextUtils.isEmpty(manager.address)) {
                        throw new NullPointerException();
                    }
                    g_2 mDfuCfg;
                    com.realsil.sdk.dfu.n.f_2 request;
                    int channel = 0;

                    mDfuCfg = manager.dfuManager.o();
                    mDfuCfg.f();
                    ByteUtils.bytesToHex(mDfuCfg.s2);
                    com.realsil.sdk.dfu.n.f_2.b_2 requestBuilder = new com.realsil.sdk.dfu.n.f_2.b_2();
                    // Apart from the address and mDfuCfg, every builder value here is fixed, so
                    // each request differs only in those two.
                    requestBuilder.e = 3;
                    requestBuilder.b = channel;
                    requestBuilder.c = manager.address;
                    requestBuilder.d = "BIN";
                    requestBuilder.g = mDfuCfg;
                    requestBuilder.i = false;
                    requestBuilder.k = true;
                    requestBuilder.h = false;

                    request = requestBuilder.a();
                    // 第三步 加载升级固件 (文件)

                    try {
                        com.realsil.sdk.dfu.t.a_2 imageResult = com.realsil.sdk.dfu.k.d_2.h(request);

                        // 第四步、判断加载结果
                        int result = com.realsil.sdk.dfu.n.d_2.a(mDfuCfg, imageResult);
                        Objects.toString(imageResult.j);
                        imageResult.j.size();
                        // Only a check result of 0 together with at least one entry in
                        // imageResult.j reaches dfuManager.e. A nonzero result or an empty list
                        // falls through to the "load image failed" log, and the case ends with no
                        // further call.
                        if (result == 0) {
                            List<com.realsil.sdk.dfu.n.a_2> images = imageResult.j;
                            if (images != null && images.size() > 0) {
                                /**
                                 * 第五步: 构造升级参数并启动 DFU
                                 */
                                com.realsil.sdk.dfu.t.c_2 dfuParams = new com.realsil.sdk.dfu.t.c_2();
                                dfuParams.Y1 = manager.address;
                                dfuParams.f = 0;
                                dfuParams.n2 = true;
                                dfuParams.e = null;
                                dfuParams.c = 0;

                                manager.dfuManager.e(dfuParams, true);

                                // Returning here skips the failure log that follows the if.
                                return;
                            }
                        }
                        a.c.a.a.h.b_2.k("load image failed: " + result);
                    } catch (com.realsil.sdk.dfu.DfuException e) {
                        // A DfuException from loading or checking is printed, and the case ends
                        // without calling dfuManager.e.
                        e.printStackTrace();
                    }
                    break;
                case 258:

                    String address = null;

                    if (TextUtils.isEmpty(address)) {
                        throw new NullPointerException();
                    }
                    // connectParams.a_5 is read back later as dfu.e2.a_5, and when it is null the
                    // branch below only logs "address is null".
                    com.realsil.sdk.dfu.utils.b_2 connectParams = new com.realsil.sdk.dfu.utils.b_2.a_2().a;
                    connectParams.a_5 = null;
                    int mType = 5;
                    connectParams.b = mType;
                    // 设置连接参数并开始连接
                    d_2 dfu = manager.dfuManager;
                    int initResult;
                    // If dfu.a2 is null, the parameters are not stored: a message is logged, p()
                    // runs, and initResult 0 skips the rest. Otherwise e2 and f2 are set, and
                    // initResult 1 continues.
                    if (dfu.a2 == null) {
                        a.c.a.a.h.b_2.l(dfu.a_5, "dfu has not been initialized");
                        dfu.p();
                        initResult = 0;
                    } else {
                        dfu.e2 = connectParams;
                        dfu.f2 = 5;
                        a.c.a.a.h.b_2.i("mConnectParams:" + dfu.e2.toString());
                        initResult = 1;
                    }
                    if (initResult != 0) {
                        String targetAddress = dfu.e2.a_5;
                        if (targetAddress == null) {
                            a.c.a.a.h.b_2.k("address is null");
                        } else {
                            // The old d2 goes to l2.g and l2.b before d2 is overwritten with the
                            // target; in the other order those calls would get the new address.
                            // Nothing is called when d2 is null or already equal to the target.
                            String currentAddress = dfu.d2;
                            if (currentAddress != null && !currentAddress.equals(targetAddress)) {
                                dfu.l2.g(dfu.d2, dfu.w2);
                                dfu.l2.b(dfu.d2);
                            }
                            dfu.c2 = dfu.h(dfu.e2.a_5);
                            com.realsil.sdk.dfu.utils.b_2 params = dfu.e2;
                            String deviceAddress = dfu.d2 = params.a_5;
                            // f2 was set to 5 when the parameters were stored. Here it takes
                            // params.b, which connectParams.b set from mType 5, so both paths give
                            // 5.
                            dfu.f2 = params.b;
                            BluetoothAdapter bluetoothAdapter = dfu.f;
                            // Defaults to BluetoothDevice.BOND_NONE (10) and is replaced only when
                            // dfu.f is non-null and h returns a device. The value is then stored
                            // in b2 and logged.
                            int bondState = BluetoothDevice.BOND_NONE;
                            if (bluetoothAdapter != null) {
                                BluetoothDevice device = dfu.h(deviceAddress);
                                if (device != null) {
                                    bondState = device.getBondState();
                                }
                            }
                            dfu.b2 = bondState;
                            a.c.a.a.h.b_2.j(dfu.a_5, String.format(Locale.US, ">> mBondState: %d", bondState));
                            Objects.requireNonNull(dfu.e2);
                            if (!dfu.r(dfu.d2)) {
                                dfu.i(2050);
                            }
                        }
                    }
                    break;
                default:
            }
        }

        @Override
        public void b(int code, int bondState) {
            RealtekOtaManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            throw new NullPointerException();
        }
    }
}
