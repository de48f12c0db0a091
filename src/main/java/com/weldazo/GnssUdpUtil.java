/*
 * Receives UDP datagrams on one fixed port on a single background thread and passes each
 * datagram's bytes to a callback. start() sets the volatile run flag and submits a receive loop to
 * a one-thread pool. stop() clears that flag and shuts the pool down. The loop sees the cleared
 * flag after the next packet arrives, or at the latest after the 5-second receive timeout. The
 * flag is the only state shared between the caller's thread and the loop.
 */
package com.weldazo;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GnssUdp网络管理类,用于UDP数据包接收
 * 
 */
class GnssUdpUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "GnssUdpUtil";
    /**
     * 控制是否显示调试日志， true:显示；false:不显示
     */
    private static final boolean DEBUG = false;

    /**
     * 缓冲区大小
     */
    private static final int BUFFER_MAX_SIZE = 40 * 1024;
    /**
     * 线程池
     */
    private ExecutorService mFixedThreadPool = null;
    /**
     * 回调对象
     */
    private UdpDataReceiveCallback mCallback = null;
    /**
     * 开关标识
     */
    private volatile boolean isRun = false;
    /**
     * UDP接收端口
     */
    private int mUdpPort = 0;

    /**
     * Nothing listens until start(). A null callback is allowed, and datagrams are then received
     * and dropped.
     */
    public GnssUdpUtil(int udpPort, UdpDataReceiveCallback callback) {
        mUdpPort = udpPort;
        mCallback = callback;
    }

    /**
     * 开启UDP服务
     */
    public void start() {
        // The flag is set before the task is submitted, so the new loop's first check of isRun
        // passes.
        isRun = true;
        // A shut-down pool is replaced at once, even while its task still waits in receive(). With
        // one thread, a second start() while running queues a runnable that begins only after the
        // first exits.
        if (null == mFixedThreadPool || mFixedThreadPool.isShutdown()) {
            mFixedThreadPool = Executors.newFixedThreadPool(1);
        }
        mFixedThreadPool.execute(new UdpReceiveRunnable());
    }

    /**
     * 关闭UDP服务
     * 
     */
    public void stop() {
        // shutdown() does not interrupt a receive() that is blocked, so the loop ends only when it
        // next checks this flag.
        isRun = false;
        if (null != mFixedThreadPool) {
            mFixedThreadPool.shutdown();
        }
    }

    /**
     * 数据接收回调
     * 
     */
    public interface UdpDataReceiveCallback {
        /**
         * 接收到数据包
         * 
         * @param buffer 数据包缓冲区
         * @param length 有效长度
         */
        void onReceive(byte[] buffer, int length);
    }

    /**
     * UDP数据接收线程
     * 
     */
    private class UdpReceiveRunnable implements Runnable {
        /**
         * 数据缓冲区
         */
        byte[] buffer = new byte[BUFFER_MAX_SIZE];
        /**
         * UDP接收Socket
         */
        DatagramSocket socket = null;
        /**
         * 数据包
         */
        DatagramPacket packet = null;

        @Override
        public void run() {
            while (isRun) {
                try {
                    if (null == socket) {
                        // The socket is created unbound so that SO_REUSEADDR can be set before
                        // bind(). The option only takes effect when it is set before binding.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        // A quiet port makes receive() throw SocketTimeoutException every 5000 ms.
                        // The catch treats that like any IOException: it logs a warning, closes
                        // the socket and rebinds on the next pass.
                        socket.setSoTimeout(5000);
                        socket.bind(new InetSocketAddress(mUdpPort));
                    }

                    // Every packet reuses the same 40 KiB buffer, so a datagram longer than 40960
                    // bytes is cut to that length. The callback gets this shared array, which the
                    // next receive() overwrites.
                    packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);

                    if (null != mCallback)
                        mCallback.onReceive(packet.getData(), packet.getLength());

                } catch (IOException e) {
                    Log.w(TAG, "Exception occurs: " + e.getLocalizedMessage());
                    if (null != socket) {
                        socket.disconnect();
                        socket.close();
                    }
                    // Clearing the reference makes the next pass create and bind a fresh socket.
                    socket = null;
                } // end of try/catch IOException
            }
            if (null != socket) {
                socket.close();
            }
        }
    }

}
