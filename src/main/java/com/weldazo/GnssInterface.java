package com.weldazo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 卫星模块抽象管理器,支持单串口、多串口卫星模块和是否启动系统位置管理,以及通过UDP接收数据
 */
public class GnssInterface {
    /**
     * 日志标识符
     */
    private static final String TAG = "GnssInterface";
    /**
     * 是否调试
     */
    private static final boolean DEBUG = false;
    /**
     * 用于记录日志文件，决定是否记录日志到文件
     */
    private static final String NEED_SAVE = "need_save";
    /**
     * 卫星模块电源开关节点
     */
    private static final String UBLOX_POWER_NODE = "/sys/class/gps_machine/func/enable";
    /**
     * 大卡存在情况下，卫星模块上电的节点文件
     */
    private static final String MB2_POWER_NODE = "/sys/class/ext_dev/function/ext_dev_5v_enable";
    /**
     * UDP通信端口
     */
    private static final int UDP_PORT = 46434;
    /**
     * 默认的串口地址
     */
    private static final String UBLOX_SERIAL_PATH = "/dev/ttyHSL2";
    /**
     * 大卡模块的串口地址
     */
    private static final String MB2_SERIAL_PATH = "/dev/ttyHSL1";
    /**
     * 大卡模块的安全关机命令
     */
    private static final String MB2_CMD_SAFE_POWER_OFF = "$PASHS,PWR,OFF\r\n";
    /**
     * 大卡模块的安全关机响应
     */
    private static final String MB2_ACK_SAFE_POWER_OFF = "$PASHR,ACK*3D\r\n";
    /**
     * 串口数据换行类型
     */
    private static final String CRLF = "\r\n";

    /**
     * 利用静态内部类构建GnssInterface的单例实现
     */
    private GnssInterface() {
    }

    /**
     * The holder class is initialized on the first getInstance() call. JVM class initialization
     * creates the instance once, even across threads.
     */
    private static final class HOLDER {
        private static final GnssInterface BEAN = new GnssInterface();
    }

    public static GnssInterface getInstance() {
        return HOLDER.BEAN;
    }

    /**
     * 获取接收串口数据的类型，用于区分是通过SerialUtil直接接收还是通过Udp接收<br/>
     * 各应用应该根据此接口返回的结果来决定是通过GnssInterface注册回调接收数据，还是通过UDP接收数据
     *
     * @return 串口数据接收方式，"read":串口直接接收数据，则需要注册{@link DataReceiveListener}, "udp":UDP接收数据
     */
    public static String getReceiveType(Context context) {
        // Matches init(): with location on, serial data reaches the listener only through UDP
        // unless the extra serial port is forced.
        return isLocationOn(context) && !getInstance().isForceExtraSerial() ? "udp" : "read";
    } // end of getReceiveType(Context context)

    public static boolean isLocationOn(Context context) {
        return LocationUtil.isLocationEnabled(context);
    }

    public static boolean isExtraModuleAttached() {
        // The model name must contain "MB2"; an unset property reads as "" and is not attached.
        return getModuleName().contains("MB2");
    } // end of isExtraModuleAttached()

    public static String getModuleName() {
        return SystemPropertiesUtil.getProperty("persist.sys.gnss.model");
    } // end of getModuleName()

    /**
     * 判断是否开启了NMEA输出模式(sys.mmi.output.nmea)
     *
     * @return {@code true}:已开启 | {@code false}:未开启
     */
    public static boolean isMockModeEnable() {
        // An unset property reads as "0", so only exactly "1" enables NMEA output mode.
        return "1".equals(SystemPropertiesUtil.getProperty("sys.mmi.output.nmea", "0"));
    } // end of isMockModeEnable()

    /**
     * 模块是否正在工作<br />
     * 位置服务开启时：大卡模组存在且未开启NMEA输出模式；否则：大卡模组存在
     *
     * @return 模组开工状态，{@code true}:正在工作<br />{@code false}:模块未启用
     */
    public static boolean isExtraModuleWorking(Context context) {
        return isLocationOn(context) ? isExtraModuleAttached() && !isMockModeEnable() : isExtraModuleAttached();
    } // end of isExtraModuleWorking()

    /**
     * 串口数据接收监听器
     */
    public interface DataReceiveListener {
        /**
         * 接收到串口数据时，此方法回调
         *
         * @param data   串口数据
         * @param length 有效数据长度
         */
        void onReceive(byte[] data, int length);
    } // end (nested)interface DataReceiveListener

    /**
     * 波特率扫描回调
     */
    public interface SerialSeekBaudrateCallback {
        /**
         * 扫描过程中的回调
         *
         * @param tryingBaudrate 当前波特率
         */
        void onTrying(int tryingBaudrate);

        /**
         * 扫描成功，接收到串口数据时回调，通知上层有效的波特率
         *
         * @param baudrate 正确的波特率
         */
        void onValid(int baudrate);
    } // end interface SerialSeekBaudrateCallback

    /**
     * 回调接口类
     */
    private DataReceiveListener mListener = null;
    /**
     * 串口管理工具类
     */
    private SerialUtil mSerialUtil = null;
    /**
     * UDP服务管理工具类
     */
    private GnssUdpUtil mGnssUdpUtil = null;
    /**
     * 存储管理工具类
     */
    private SharedDataSaverUtil mDataSaver = null;
    /**
     * 日志文件存储管理工具类
     */
    private LogSaveUtil mLogSaveUtil = null;
    /**
     * 位置服务启动管理工具类
     */
    private LocationUtil mLocationUtil = null;

    /**
     * 是否已初始化
     */
    private boolean isInitialized = false;

    /**
     * 初始化时位置服务是否开启
     */
    private boolean isLocationEnable = false;

    /**
     * 是否强制使用大卡模块的串口
     */
    private boolean needForceExtraSerial = false;

    /**
     * 用于指定卫星模块电源开关节点
     */
    private String mPowerPath = null;

    /**
     * 用于指定串口地址
     */
    private String mSerialPath = null;

    /**
     * 波特率扫描数组
     */
    private int[] mBaudRates = null;

    /**
     * 扫描波特率回调
     */
    private SerialSeekBaudrateCallback mBaudrateSeekCallback = null;

    /**
     * 波特率扫描识别串口数据起始符
     */
    private String mIdentifier = CRLF;

    /**
     * 波特率扫描索引
     */
    private int mBaudrateSeekIndex = 0;

    /**
     * 重试次数
     */
    private int retryTime = 0;

    /**
     * 串口数据回调，串口有数据时回调此接口；波特率扫描时用于判断当前波特率是否有效
     */
    private final SerialUtil.SerialDataReceiveCallback mSerialDataReceiveCallback =
            new SerialUtil.SerialDataReceiveCallback() {
                @Override
                public void onReceive(byte[] buffer, int length) { // 接收到数据时回调
                    // ISO-8859-1 maps each byte to one char. Any byte stream therefore decodes to
                    // length chars, and the identifier is matched against the raw bytes.
                    String content = new String(buffer, 0, length, StandardCharsets.ISO_8859_1);
                    if (isSeekingBaudrate()) { // 接收当前波特率数据进行扫描
                        if (length > 0 && content.contains(mIdentifier)) { // 扫描成功
                            // The modulo keeps the index in range after the scan has wrapped. The
                            // rate reported is the one the port is set to now.
                            mBaudrateSeekCallback.onValid(mBaudRates[mBaudrateSeekIndex % mBaudRates.length]);
                            seekBaudrateCancel(); // 结束扫描
                        } // end of if /*扫描成功*/
                        else {
                            // 顺序扫描
                            int next = mBaudRates[(++mBaudrateSeekIndex) % mBaudRates.length];
                            mBaudrateSeekCallback.onTrying(next);
                            try {
                                reopen(next);
                            } catch (IOException e) {
                                e.printStackTrace();
                                mBaudrateSeekIndex--; // 端口仍是原波特率
                            }
                        } // end of else /*扫描进行中*/
                    } // end of if
                    else {
                        // Outside a scan, empty reads are dropped. The listener and the log file
                        // get the same buffer.
                        if (length > 0) {
                            if (null != mListener) {
                                mListener.onReceive(buffer, length);
                            } // end of if /*回调接入方onReceive()接口*/
                            if (isSaveDataOn()) {
                                mLogSaveUtil.saveToLogFile(buffer, length);
                            } // end of if /*决定是否保存日志到文件*/
                        } // end if has data
                    } // end of else
                }
            };

    /**
     * UDP数据接收回调接口
     */
    private final GnssUdpUtil.UdpDataReceiveCallback mUdpDataReceiveCallback =
            new GnssUdpUtil.UdpDataReceiveCallback() {
                @Override
                public void onReceive(byte[] buffer, int length) {
                    if (null != mListener) {
                        mListener.onReceive(buffer, length);
                    }
                    if (isSaveDataOn()) {
                        mLogSaveUtil.saveToLogFile(buffer, length);
                    }
                } // end of onReceive(byte[] buffer, int length)
            };

    /**
     * 模块初始化<br/>
     * 串口地址为空时，将使用{@link #MB2_SERIAL_PATH}或{@link #UBLOX_SERIAL_PATH}。<br/>
     * 如需强制使用大卡模块串口，请使用init(Context, DataReceiveListener, String, String, boolean)<br/>
     *
     * @param context    服务上下文
     * @param listener   串口数据监听
     * @param gpsPower   电源开关节点地址
     * @param serialPath 串口地址
     */
    public void init(Context context, DataReceiveListener listener, String gpsPower,
                     String serialPath) {
        init(context, listener, gpsPower, serialPath, false);
    } // end of init(Context context, DataReceiveListener listener, String gpsPower,String serialPath)

    /**
     * 模块初始化
     *
     * @param context          服务上下文
     * @param listener         串口数据监听
     * @param gpsPower         电源开关节点地址
     * @param serialPath       串口地址
     * @param forceExtraSerial 是否强制使用大卡模块串口，仅在大卡模块存在时生效
     */
    public void init(Context context, DataReceiveListener listener, String gpsPower,
                     String serialPath, boolean forceExtraSerial) {
        if (isInitialized) {
            Log.w(TAG, "Reinitialized operator.");
            // A repeat init first closes the old session, so its power node, location, UDP and
            // serial port are released before the fields are replaced.
            close();
            unInit();
        } // end of if
        else {
            Log.w(TAG, "Initialized operator.");
        } // end of else

        mListener = listener; // 监听器
        mLocationUtil = new LocationUtil(context);
        // Location state is read once here. A later change takes effect only after init() runs
        // again.
        mGnssUdpUtil = isLocationOn(context) ? new GnssUdpUtil(UDP_PORT, mUdpDataReceiveCallback) : null;
        mDataSaver = new SharedDataSaverUtil(context);
        mLogSaveUtil = new LogSaveUtil(context);
        // The force flag holds only when the extra module is attached.
        needForceExtraSerial = isExtraModuleAttached() && forceExtraSerial;
        isLocationEnable = isLocationOn(context);
        if (gpsPower == null) { // 没指定电源开关节点
            // A null gpsPower picks a node by module when location is off. With location on no
            // node is used, which sends open() and close() down the location and UDP branch. An
            // empty gpsPower turns off power switching.
            mPowerPath = isLocationEnable ? null : isExtraModuleAttached() ? MB2_POWER_NODE : UBLOX_POWER_NODE;
        } // end of if
        else {
            mPowerPath = gpsPower.isEmpty() ? null : gpsPower;
        } // end of else
        // serialPath must not be null. An empty one picks the port for the attached module.
        if (serialPath.isEmpty()) { // 没指定串口
            mSerialPath = isExtraModuleAttached() ? MB2_SERIAL_PATH : UBLOX_SERIAL_PATH;
        } // end of if
        else { // 指定了串口
            mSerialPath = serialPath;
        } // end of else
        // The serial callback is registered only when data is read from the port directly. With
        // location on and no forcing, data arrives over UDP.
        mSerialUtil = new SerialUtil(
                mSerialPath, !isLocationOn(context) || needForceExtraSerial ? mSerialDataReceiveCallback : null); // 串口管理器

        isInitialized = true; // flag 用于标识是否成功初始化过
    }

    /**
     * 打开串口
     *
     * @param baudrate 波特率
     * @return {@code true}:串口打开成功 | {@code false}:串口打开失败
     */
    public boolean open(int baudrate) throws IOException {
        if (!isInitialized) {
            Log.w(TAG, "Open failed! because operator has not been initialized!");
            return false;
        } // end of if
        // This branch runs only with no power node and no forced extra serial. Both listeners
        // ignore their events; only the registration matters.
        if (null == mPowerPath && (!needForceExtraSerial)) { //Location模式，启动Location服务和UDP服务
            mLocationUtil.registerListener(
                    new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }
                    },
                    new OnNmeaMessageListener() {
                        @Override
                        public void onNmeaMessage(String message, long timestamp) {
                        }
                    }); // 启用定位服务
            if (null != mGnssUdpUtil) {
                mGnssUdpUtil.start();
            } // 启用UDP服务
        } // 启用定位服务时，额外启动Gps定位和UDP服务

        // isLocationEnable holds the value from init(), not the current setting.
        if (!isLocationEnable) {
            setPower(true);
        } // end of if 打开模块电源

        if (isSaveDataOn()) {
            mLogSaveUtil.startSaveLog();
        } // 记录数据到日志

        // Location, UDP and logging are already started even if opening the port fails.
        return mSerialUtil.open(baudrate);
    } // end of open(int baudrate)

    /**
     * 重新打开串口
     *
     * @param baudrate 波特率
     */
    public void reopen(int baudrate) throws IOException {
        // Needs init(): mSerialUtil is null before init() and after unInit().
        mSerialUtil.reopen(baudrate);
    }

    /**
     * 写入串口指令
     *
     * @param data   待写入的指令
     * @param length 待写入指令的长度
     * @return 成功写入长度
     */
    public int write(byte[] data, int length) {
        if (!isInitialized || null == mSerialUtil) {
            Log.w(TAG, "Write failed! because operator has not been initialized!");
            return 0;
        } // end of if
        return mSerialUtil.write(data, length);
    } // end of write

    /**
     * 关闭串口
     */
    public void close() {
        // close() keeps isInitialized and all helpers set; unInit() releases them.
        if (!isInitialized) { // 未初始化，返回写日志
            Log.w(TAG, "Close failed! because operator has not been initialized!");
            return;
        } // end of if

        mLogSaveUtil.stopSaveLog(); // 停止记录日志

        // Mirrors the location branch of open(), but is keyed on the power node only.
        if (null == mPowerPath) {
            if (null != mLocationUtil) {
                mLocationUtil.unregisterListener(); // 停止定位服务
            } // end of if

            if (null != mGnssUdpUtil) {
                mGnssUdpUtil.stop(); // 停止UDP服务
            } // end of if
        } // end of if

        if (!isLocationEnable) {
            setPower(false);
        } // end of if 关闭模块电源

        if (null != mSerialUtil) {
            mSerialUtil.close();
        } // end of if
    } // end of close

    /**
     * GNSS服务模块反初始化，释放所占引用，若再使用此管理器，请先调用{@link GnssInterface#init(Context, DataReceiveListener, String, String, boolean)}
     */
    public void unInit() {
        // Nothing is stopped here; init() calls close() before this. mDataSaver and mLogSaveUtil
        // are kept, so isSaveDataOn() and getRecordFilePath() still work.
        mLocationUtil = null;
        mGnssUdpUtil = null;
        mSerialUtil = null;
        mListener = null;
        needForceExtraSerial = false;
        isInitialized = false; // 需重新init后才能继续使用
    }

    /**
     * 获取当前波特率
     *
     * @return 当前波特率
     */
    public int getCurrentBaudrate() {
        if (!isInitialized) {
            Log.w(TAG, "Get baudrate failed! because operator has not been initialized!");
            // -1 marks the not-initialized case.
            return -1;
        } // end of if
        return mSerialUtil.getBaudRate();
    }

    /**
     * 获取记录日志到文件状态
     *
     * @return {@code true}:写入日志中 | {@code false}:停止写入日志
     */
    public boolean isSaveDataOn() {
        // The flag is persisted, so it survives re-init. mDataSaver exists only after the first
        // init().
        return mDataSaver.getBoolean(NEED_SAVE, false);
    } // end of isSaveDataOn()

    /**
     * 设置存储数据到文件
     *
     * @param value {@code true}:写入日志到文件 | {@code false} 停止写入日志到文件
     */
    public void setSaveDataOn(boolean value) {
        // The flag is stored before logging is switched, so open() also resumes logging in later
        // sessions.
        mDataSaver.saveData(NEED_SAVE, value);
        if (value) { // 启用日志写入
            mLogSaveUtil.startSaveLog();
        } // end of if
        else { // 停止写入日志
            mLogSaveUtil.stopSaveLog();
        } // end of else
    } // end of setSaveDataOn(boolean value)

    /**
     * 获取日志文件路径
     *
     * @return 日志文件绝对路径
     */
    public String getRecordFilePath() {
        return mLogSaveUtil.getLogPath();
    }

    /**
     * 设置模块电源
     *
     * @param value {@code true}:打开电源 | {@code false}:关闭电源
     */
    public void setPower(boolean value) {
        setPower(mPowerPath, value);
    } // end of setPower(boolean)

    /**
     * 设置模块电源
     *
     * @param path  电源开关文件
     * @param power {@code true}:打开电源 | {@code false}:关闭电源
     */
    public void setPower(String path, boolean power) {
        // Power writes are ignored before init().
        if (!isInitialized) {
            Log.w(TAG, "Set power failed! because operator has not been initialized!");
            return;
        } // end of if

        // A null path means no power switching. init() chooses this in location mode or for an
        // empty gpsPower.
        if (null != path) {
            Log.i(TAG, "Set (" + path + ") power " + (power ? "on" : "off"));
            // The node takes "1" for on and "0" for off.
            MmiUtil.getInstance().write(path, power ? "1" : "0");
        } // end of if
    } // end of setPower(String,boolean)

    /**
     * 是否强制使用大卡模块的串口
     *
     * @return {@code true}:强制使用大卡模块串口<br/>{@code false}:未强制使用大卡模块串口
     */
    public boolean isForceExtraSerial() {
        return needForceExtraSerial;
    } // end of isForceExtraSerial()

    /**
     * 波特率嗅探<br/>
     * 按设定的波特率数组{@code rates}逐个嗅探，使用前注意检测串口是否已打开
     *
     * @param callback   波特率扫描回调
     * @param identifier 有效数据判定识别串
     * @param rates      波特率嗅探数组，起始位置为波特率数组的第一个元素
     */
    public void seekBaudrate(SerialSeekBaudrateCallback callback, String identifier,
                             int... rates) {
        // This only arms the scan. The port must already be open at rates[0]: the first chunk
        // received is judged against rates[0], and the port is reopened only when moving on. An
        // empty rates array leaves scanning off.
        mBaudRates = rates;
        mBaudrateSeekCallback = callback;
        // A null identifier falls back to CRLF, the line ending of the serial data.
        mIdentifier = null == identifier ? CRLF : identifier;
        mBaudrateSeekIndex = 0;
    } // end of seekBaudrate

    /**
     * 是否处于波特率扫描过程
     *
     * @return {@code true}:正在扫描 | {@code false}:未进行扫描
     */
    public boolean isSeekingBaudrate() {
        // A scan is active while a callback and a non-empty rate array are set.
        return null != mBaudrateSeekCallback && null != mBaudRates && mBaudRates.length > 0;
    } // end of isSeekingBaudrate()

    /**
     * 停止嗅探波特率
     */
    public void seekBaudrateCancel() {
        mBaudrateSeekCallback = null;
        mBaudRates = null;
        // The index is left as is; seekBaudrate() resets it along with the identifier.
        mIdentifier = null;
    } // end of seekBaudrateCancel()
} // end of GnssInterface
