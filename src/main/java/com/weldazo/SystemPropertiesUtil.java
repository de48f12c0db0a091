/*
 * Reads Android system properties by calling the hidden SystemProperties.get(String, String)
 * through reflection. Whenever the class or method cannot be reached or the call fails, it returns
 * the caller's default.
 */
package com.weldazo;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 系统属性读取工具类，通过反射读取android.os.SystemProperties
 */
class SystemPropertiesUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "SystemPropertiesUtil";

    /**
     * 读取系统属性
     *
     * @param key 属性名
     * @return 属性值，未设置时为""
     */
    public static String getProperty(String key) {
        // An unset property and a failed reflective call give the same result, so callers cannot
        // tell the two apart.
        return getProperty(key, "");
    } // end of getProperty(String key)

    /**
     * 读取系统属性
     *
     * @param key 属性名
     * @param def 属性未设置时的默认值
     * @return 属性值
     */
    public static String getProperty(String key, String def) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            // The class and method are looked up again on every call. The platform's get already
            // returns def for an unset key.
            return (String) get.invoke(null, key, def);
        } // end of try
        catch (ReflectiveOperationException e) {
            // InvocationTargetException is a ReflectiveOperationException, so an exception thrown
            // inside get also ends here with the default.
            Log.w(TAG, "Read property " + key + " failed: " + e);
            return def;
        } // end of catch ReflectiveOperationException
    } // end of getProperty(String key, String def)
} // end of SystemPropertiesUtil
