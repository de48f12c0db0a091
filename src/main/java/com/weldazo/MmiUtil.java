/*
 * Writes values into device node files through the binder service named "mmi", found by calling
 * the hidden ServiceManager.getService by reflection. The single instance comes from a holder
 * class that the JVM initializes on the first getInstance call. Each write looks the service up
 * again. A missing service, a RemoteException or a RuntimeException only logs a warning, so
 * callers never see an exception and cannot tell whether the value was written.
 */
package com.weldazo;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * MMI系统服务访问工具类，节点文件只能通过此服务写入
 */
class MmiUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "MmiUtil";
    /**
     * MMI系统服务名
     */
    static final String SERVICE_NAME = "mmi";

    private MmiUtil() {
    }

    /**
     * 单例持有类
     */
    private static final class HOLDER {
        private static final MmiUtil BEAN = new MmiUtil();
    }

    public static MmiUtil getInstance() {
        return HOLDER.BEAN;
    }

    /**
     * 通过MMI服务写节点文件
     *
     * @param path  节点文件
     * @param value 写入值
     */
    public void write(String path, String value) {
        // The lookup runs on every write, and nothing is cached between calls.
        IMmiDevice device = getDevice();
        if (null == device) {
            Log.w(TAG, "MMI service (" + SERVICE_NAME + ") not found, " + path + " is not written");
            return;
        } // end of if
        try {
            device.writeToFile(path, value);
        } // end of try
        catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "Write (" + path + ") failed: " + e);
        } // end of catch
    } // end of write(String path, String value)

    /**
     * 从ServiceManager获取MMI服务
     *
     * @return MMI服务接口，服务不存在时为null
     */
    private static IMmiDevice getDevice() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            IBinder binder = (IBinder) serviceManager.getMethod("getService", String.class)
                    .invoke(null, SERVICE_NAME);
            // When getService finds no service it returns null, and the generated asInterface
            // gives null for a null binder, which write reports as not found.
            return IMmiDevice.Stub.asInterface(binder);
        } // end of try
        catch (ReflectiveOperationException e) {
            Log.w(TAG, "Get MMI service failed: " + e);
            return null;
        } // end of catch ReflectiveOperationException
    } // end of getDevice()
} // end of MmiUtil
