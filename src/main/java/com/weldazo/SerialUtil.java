/*
 * Opens one serial port through jSerialComm at 8 data bits, no parity and one stop bit. When a
 * callback was given, it also starts a daemon thread that reads into a 4 KiB buffer and passes
 * each non-empty chunk to the callback. mSerialPort and isRun are volatile because the reader
 * thread, the thread calling close, and callbacks that call reopen all use them. write, reopen and
 * getBaudRate copy mSerialPort into a local once, so a check and the following use see the same
 * port. close clears isRun and closes the port. The reader then stops within one read timeout, or
 * at once when readBytes returns a negative value.
 */
package com.weldazo;

import android.util.Log;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;

/**
 * 串口管理类，打开串口(8N1)，在读取线程中接收数据并回调
 */
class SerialUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "SerialUtil";
    /**
     * 缓冲区大小
     */
    private static final int BUFFER_MAX_SIZE = 4 * 1024;
    /**
     * 读取超时(毫秒)，超时后读取线程重新检查运行标识
     */
    private static final int READ_TIMEOUT_MS = 200;
    /**
     * 串口地址
     */
    private final String mPath;
    /**
     * 数据回调，为null时不读取串口
     */
    private final SerialDataReceiveCallback mCallback;
    /**
     * 串口对象
     */
    private volatile SerialPort mSerialPort = null;
    /**
     * 读取线程运行标识
     */
    private volatile boolean isRun = false;

    /**
     * 串口数据接收回调
     */
    interface SerialDataReceiveCallback {
        /**
         * 接收到串口数据
         *
         * @param buffer 数据缓冲区
         * @param length 有效长度
         */
        void onReceive(byte[] buffer, int length);
    } // end of interface SerialDataReceiveCallback

    public SerialUtil(String path, SerialDataReceiveCallback callback) {
        mPath = path;
        mCallback = callback;
    }

    /**
     * 打开串口，有回调时启动读取线程
     *
     * @param baudrate 波特率
     * @return {@code true}:打开成功 | {@code false}:打开失败
     */
    public boolean open(int baudrate) {
        SerialPort port;
        try {
            port = SerialPort.getCommPort(mPath);
        } // end of try
        catch (SerialPortInvalidPortException e) {
            Log.w(TAG, "Serial port " + mPath + " is invalid: " + e.getMessage());
            return false;
        } // end of catch SerialPortInvalidPortException
        port.setComPortParameters(baudrate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        // In semi-blocking mode readBytes returns as soon as at least one byte is available, or
        // returns 0 after 200 ms with none, which lets the reader loop recheck isRun.
        port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, READ_TIMEOUT_MS, 0);
        if (!port.openPort()) {
            Log.w(TAG, "Open serial port " + mPath + " failed!");
            return false;
        } // end of if
        // The port is published only after openPort succeeds, so a failed open leaves write and
        // getBaudRate seeing the earlier value.
        mSerialPort = port;
        if (null != mCallback) {
            // The flag is set before the thread starts, so its loop does not exit on its first
            // check.
            isRun = true;
            // The runnable holds this port object itself, so it keeps reading it even if a later
            // open replaces mSerialPort.
            Thread reader = new Thread(new SerialReadRunnable(port), TAG);
            // As a daemon, the reader does not keep the JVM alive if close is never called.
            reader.setDaemon(true);
            reader.start();
        } // end of if
        return true;
    } // end of open(int baudrate)

    /**
     * 以新的波特率重新设置已打开的串口，可在读取线程的回调中调用
     *
     * @param baudrate 波特率
     */
    public void reopen(int baudrate) throws IOException {
        SerialPort port = mSerialPort;
        // The rate is changed on the open port in place, without closing it, so the reader thread
        // keeps its port and can call this from inside its own callback. Both the never-opened
        // case and a rejected rate become an IOException.
        if (null == port || !port.setBaudRate(baudrate)) {
            throw new IOException("Reopen serial port " + mPath + " at " + baudrate + " failed!");
        } // end of if
    } // end of reopen(int baudrate)

    /**
     * 写入串口
     *
     * @param data   数据
     * @param length 长度
     * @return 成功写入长度
     */
    public int write(byte[] data, int length) {
        SerialPort port = mSerialPort;
        if (null == port) {
            // Before a successful open this returns 0 bytes written rather than an error value.
            return 0;
        } // end of if
        // jSerialComm's writeBytes returns the count written, or -1 on error, and that value is
        // passed through unchanged.
        return port.writeBytes(data, length);
    } // end of write(byte[] data, int length)

    /**
     * 关闭串口并停止读取线程
     */
    public void close() {
        // The flag is cleared first, so the reader exits at its next check instead of reading
        // again. mSerialPort is not cleared, so getBaudRate still reports the last rate after
        // close.
        isRun = false;
        SerialPort port = mSerialPort;
        if (null != port) {
            port.closePort();
        } // end of if
    } // end of close()

    /**
     * 获取当前波特率
     *
     * @return 波特率，未打开过串口时为0
     */
    public int getBaudRate() {
        SerialPort port = mSerialPort;
        // The result is 0 only until some open has succeeded.
        return null == port ? 0 : port.getBaudRate();
    } // end of getBaudRate()

    /**
     * 串口数据读取线程
     */
    private class SerialReadRunnable implements Runnable {
        /**
         * 数据缓冲区
         */
        private final byte[] buffer = new byte[BUFFER_MAX_SIZE];
        /**
         * 读取的串口
         */
        private final SerialPort port;

        SerialReadRunnable(SerialPort port) {
            this.port = port;
        }

        @Override
        public void run() {
            while (isRun) {
                // Returns up to 4096 bytes: 0 means the 200 ms timeout passed with no data, and a
                // negative value means the port failed or was closed.
                int length = port.readBytes(buffer, buffer.length);
                if (length < 0) {
                    break; // 串口已关闭或出错
                } // end of if
                if (length > 0) {
                    // The same buffer is reused for every chunk, so the callback must copy any
                    // bytes it keeps before returning.
                    mCallback.onReceive(buffer, length);
                } // end of if
            } // end of while
        } // end of run()
    } // end of class SerialReadRunnable
} // end of SerialUtil
