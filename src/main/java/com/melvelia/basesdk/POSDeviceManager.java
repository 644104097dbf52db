/*
 * Loads a device manager at runtime and serves as the abstract contract for the POS hardware
 * accessors that the loaded subclass implements. getInstance gets the app's Application context
 * through reflection on the framework's ActivityThread, loads a jar from a fixed device path with
 * DexClassLoader, creates the named class and caches it in a volatile static field. Callers then
 * reach each device through the abstract getters.
 */
package com.melvelia.basesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.melvelia.basesdk.device.beeper.BeeperDevice;
import com.melvelia.basesdk.device.emv.EMVDevice;
import com.melvelia.basesdk.device.hsm.HSMDevice;
import com.melvelia.basesdk.device.icc.ICCCardDevice;
import com.melvelia.basesdk.device.led.LedDevice;
import com.melvelia.basesdk.device.msr.MSRDevice;
import com.melvelia.basesdk.device.picc.PICCCardDevice;
import com.melvelia.basesdk.device.pinpad.PINPadDevice;
import com.melvelia.basesdk.device.printer.PrinterDevice;
import com.melvelia.basesdk.device.psam.PSAMDevice;
import com.melvelia.basesdk.device.scanner.BackCameraDevice;
import com.melvelia.basesdk.device.scanner.ScannerDevice;
import com.melvelia.basesdk.device.serialport.SerialPortDevice;
import com.melvelia.basesdk.device.terminal.TerminalDevice;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public abstract class POSDeviceManager {
    /**
     * Fully qualified name of the subclass looked up inside the jar; it must extend this class, or
     * no instance is cached.
     */
    private static final String DEFAULT_IMPL_CLASSNAME = "com.melvelia.basesdk_link.POSDeviceManagerImpl";
    private static final String LOAD_JAR_PATH = "/data/basesdk/basesdkimpl.jar";// POS设备实现jar包路径
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance after
     * another thread assigns it.
     */
    private static volatile POSDeviceManager sInstance;

    // 获取ActivityThread 当前应用进程，线程
    private static Object getActivityThread() {
        try {
            // ActivityThread is a hidden framework class, so reflection is the only route to it
            // here.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so the receiver passed to invoke is null.
            return method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("basesdk", "error to get currentActivityThread");
            return null;
        }
    }

    //当前应用的Application上下文
    private static Context getCurrentApplicationContext() {
        // If this is null, the getMethod call below throws, and the catch turns that into a null
        // return.
        Object activityThread = getActivityThread();
        try {
            Method method = activityThread.getClass().getMethod("getApplication");
            Object app = method.invoke(activityThread);
            if (app instanceof Application) {
                return ((Application) app).getApplicationContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Double-checked locking: the unsynchronized check makes calls after a successful load
     * lock-free.
     */
    public static POSDeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (POSDeviceManager.class) {
                // Another thread may have loaded it while this one waited for the lock.
                if (sInstance != null) {
                    return sInstance;
                }
                try {
                    Context context = getCurrentApplicationContext();
                    if (context == null) {
                        // Without a context nothing is cached, so a later call will try the whole
                        // load again.
                        return null;
                    }
                    // Private app directory that DexClassLoader uses for its optimized output.
                    File dexDir = context.getDir("dex", 0);
                    // The parent is this class's loader, so the jar's subclass and this abstract
                    // class resolve to the same type and the instanceof check below can pass.
                    DexClassLoader dexClassLoader = new DexClassLoader(LOAD_JAR_PATH, dexDir.getAbsolutePath(), null, POSDeviceManager.class.getClassLoader());
                    Class<?> implClass = dexClassLoader.loadClass(DEFAULT_IMPL_CLASSNAME);
                    Object implObj = implClass.newInstance();
                    // Any other type is ignored, which leaves sInstance null; the same happens
                    // when any step throws.
                    if (implObj instanceof POSDeviceManager) {
                        sInstance = (POSDeviceManager) implObj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(POSDeviceManager.class.getSimpleName(),
                            "can not find " + DEFAULT_IMPL_CLASSNAME + " form System ClassPath");
                }

            }
        }

        // May be null, so callers must check before using any getter.
        return sInstance;
    }

    //获取终端设备
    public abstract TerminalDevice getTerminalDevice();

    /**
     * 获取打印机设备
     *
     * @return 返回打印机设备
     */
    public abstract PrinterDevice getPrinterDevice();

    /**
     * 获取后置摄像头扫码设备
     *
     * @return 返回扫码设备
     */
    public abstract BackCameraDevice getBackCameraDevice();

    /**
     * 获取扫码设备
     *
     * @return 返回扫码设备
     */
    public abstract ScannerDevice getScannerDevice();

    //获取蜂鸣器设备
    public abstract BeeperDevice getBeeperDevice();

    //获取串口设备
    public abstract SerialPortDevice getSerialPortDevice();

    //获取PINPAD设备
    public abstract PINPadDevice getPINPadDevice();

    //获取磁条卡设备
    public abstract MSRDevice getMsrDevice();

    //获取HSM加密设备
    public abstract HSMDevice getHSMDevice();

    //获取led设备
    public abstract LedDevice getLedDevice();

    //获取emv设备
    public abstract EMVDevice getEmvDevice();

    //获取icc设备
    public abstract ICCCardDevice getICCCardDevice();

    //获取psam设备
    public abstract PSAMDevice getPSAMDevice();

    //获取picc设备
    public abstract PICCCardDevice getPICCCardDevice();


}
