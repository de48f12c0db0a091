/*
 * Copies received raw bytes into a new file under the external storage's gnss directory, named
 * from the start time. startSaveLog opens a FileOperatorUtil and keeps it, saveToLogFile appends
 * while one is held, and stopSaveLog closes it and drops it. Every method synchronizes on the
 * instance, so a data thread writing and a control thread starting or stopping cannot interleave.
 * mLogPath is not cleared on stop, so the last file's path stays readable after recording ends.
 */
package com.weldazo;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件存储管理类，把接收到的数据记录到外部存储的日志文件
 */
class LogSaveUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "LogSaveUtil";
    /**
     * 外部存储下的日志目录
     */
    private static final String LOG_DIR = "gnss";
    /**
     * 当前日志文件，未记录时为null
     */
    private FileOperatorUtil mFileOperator = null;
    /**
     * 最近一个日志文件的绝对路径
     */
    private String mLogPath = null;

    public LogSaveUtil(Context context) {
    }

    /**
     * 新建日志文件并开始记录，已在记录时不做处理
     */
    public synchronized void startSaveLog() {
        // A second start while recording keeps the current file instead of opening another.
        if (null != mFileOperator) {
            return;
        } // end of if
        String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIR;
        // The name has second precision, so two starts within the same second get the same name.
        String name = "gnss_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        FileOperatorUtil fileOperator = new FileOperatorUtil(parentPath, name);
        // On failure only a warning is logged: mFileOperator stays null, so later saves are
        // dropped, and getLogPath keeps the previous path, or null if no file was ever opened.
        if (!fileOperator.isFileAvailable() || !fileOperator.open(true, true)) {
            Log.w(TAG, "Log file " + parentPath + File.separator + name + " is not available!");
            return;
        } // end of if
        // The path is recorded only for a file that opened, before the operator is published.
        mLogPath = fileOperator.getFilePath();
        mFileOperator = fileOperator;
    } // end of startSaveLog()

    /**
     * 停止记录并关闭日志文件
     */
    public synchronized void stopSaveLog() {
        if (null != mFileOperator) {
            mFileOperator.close();
            mFileOperator = null;
        } // end of if
    } // end of stopSaveLog()

    /**
     * 追加数据到日志文件，未记录时不做处理
     *
     * @param buffer 数据
     * @param length 有效长度
     */
    public synchronized void saveToLogFile(byte[] buffer, int length) {
        if (null != mFileOperator) {
            mFileOperator.write(buffer, length);
        } // end of if
    } // end of saveToLogFile(byte[] buffer, int length)

    /**
     * 获取日志文件路径
     *
     * @return 日志文件绝对路径，未建立过日志文件时为null
     */
    public synchronized String getLogPath() {
        return mLogPath;
    } // end of getLogPath()
} // end of LogSaveUtil
