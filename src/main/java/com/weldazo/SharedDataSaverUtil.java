/*
 * Reads and writes boolean settings in the app's private preferences file "gnss_interface". A read
 * gives the caller's default for a key that was never saved.
 */
package com.weldazo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据存储工具类，将设置保存到应用的SharedPreferences
 */
class SharedDataSaverUtil {
    /**
     * SharedPreferences文件名
     */
    private static final String PREFERENCES_NAME = "gnss_interface";
    /**
     * 存储对象
     */
    private final SharedPreferences mPreferences;

    public SharedDataSaverUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取布尔值
     *
     * @param key 键
     * @param def 未保存时的默认值
     * @return 保存的值
     */
    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    } // end of getBoolean(String key, boolean def)

    /**
     * 保存布尔值
     *
     * @param key   键
     * @param value 值
     */
    public void saveData(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getBoolean already sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    } // end of saveData(String key, boolean value)
} // end of SharedDataSaverUtil
