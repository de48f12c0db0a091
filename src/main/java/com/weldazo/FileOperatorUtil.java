package com.weldazo;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写管理器
 *
 */
class FileOperatorUtil {
    /**
     * 日志标识符
     */
    private static final String TAG = "FileOperator";

    /**
     * 文件
     */
    private File mFile = null;
    /**
     * 输入流对象
     */
    private FileInputStream mInputStream = null;
    /**
     * 输出流对象
     */
    private FileOutputStream mOutputStream = null;

    /**
     * 是否可写
     */
    private boolean mWriteable = false;
    /**
     * 是否追加
     */
    private boolean mAppend = false;

    /**
     * 构造方法
     */
    public FileOperatorUtil(String filePath) {
        // The constructor ignores whether newFile succeeded, so check isFileAvailable() before
        // calling open().
        newFile(filePath);
    }

    /**
     * 构造方法
     */
    public FileOperatorUtil(String parentPath, String name) {
        // The path is joined with File.separator, but newFile splits on '/'; the two agree on
        // Android. Example: "/sdcard/gnss" and "a.log" give "/sdcard/gnss/a.log".
        newFile(parentPath + File.separator + name);
    }

    /**
     * 判断文件是否有效
     *
     * @return true 有效 | false 无效
     */
    public boolean isFileAvailable() {
        return null != mFile && mFile.exists();
    }

    /**
     * 初始化文件
     *
     * @param path 文件路径
     * @return true 成功 | false 失败
     */
    private boolean newFile(String path) {
        // Nothing is created unless external storage is mounted. In that case mFile stays null and
        // isFileAvailable() reports false.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mounted) {
            // The path must contain '/'. The parent is the text before the last '/', e.g.
            // "/sdcard/gnss/a.log" gives "/sdcard/gnss". With no '/', substring(0, -1) throws.
            File parentPathFile = new File(path.substring(0, path.lastIndexOf('/')));
            if (!parentPathFile.exists()) {
                parentPathFile.mkdirs();
            }
            Log.i(TAG, "Current dir is [" + path.substring(0, path.lastIndexOf('/')) + "]");
            // mFile is set only while it is null, so it keeps its first value.
            if (null == mFile) {
                mFile = new File(path);
            } // end of if
            if (mFile != null && (!mFile.exists())) {
                try {
                    mFile.createNewFile();
                } catch (IOException e) {
                    Log.w(TAG, "Create new file failed!");
                    return false;
                }
            } // end of if
        } // end of if
        else {
            return false;
        }
        return true;
    }

    /**
     * 打开文件
     *
     * @param writeable 是否可写
     * @param append    是否追加
     * @return true 有效 | false 无效
     */
    public boolean open(boolean writeable, boolean append) {
        mWriteable = writeable;
        mAppend = append;

        try {
            // The input stream is opened in every mode, so open() needs an existing file, which
            // newFile creates.
            mInputStream = new FileInputStream(mFile);
            if (mWriteable) {
                // With append false this truncates the file to zero length, so read() through the
                // input stream opened above finds no old content.
                mOutputStream = new FileOutputStream(mFile, mAppend);
            } // end of if
        } // end of try
        catch (FileNotFoundException e) {
            Log.w(TAG, "[" + mFile.getAbsoluteFile() + "] is not found!");
            // Both streams are cleared so that write() returns false instead of using a half-open
            // state; an input stream that did open is closed first.
            try {
                if (null != mInputStream) {
                    mInputStream.close();
                } // end of if
            } // end of try
            catch (IOException ignored) {
            } // end of catch IOException
            mInputStream = null;
            mOutputStream = null;
            return false;
        } // end of catch FileNotFoundException
        catch (SecurityException e) {
            Log.w(TAG, "Please ensure permissions!");
        } // end of catch SecurityException
        return true;
    }//end of open

    /**
     * 关闭文件
     */
    public void close() {
        try {
            if (null != mInputStream) {
                mInputStream.close();
            } // end of if
        } // end of try
        catch (IOException e) {
            Log.w(TAG, "Close input stream failed!");
        } // end of catch IOEXCEPTION
        finally {
            mInputStream = null;
        } // end of finally
        if (mWriteable) {
            try {
                if (null != mOutputStream) {
                    mOutputStream.flush();
                    mOutputStream.close();
                } // end of if
            } // end of try
            catch (IOException e) {
                Log.w(TAG, "Close output stream failed!");
            } // end of catch IOEXCEPTION
            finally {
                mOutputStream = null;
            } // end of finally
        } // end of if
        // Clearing mFile ends this instance. newFile is private, so after close() open(),
        // getSize() and getFilePath() have no file to use.
        mFile = null;
    } // end of close

    /**
     * 写文件内容
     *
     * @param buffer 写入内容
     */
    public boolean write(byte[] buffer) {
        return write(buffer, buffer.length);
    }//end of write

    /**
     * 写文件内容
     *
     * @param buffer 写入内容
     * @param length 写入内容长度
     */
    public boolean write(byte[] buffer, int length) {
        // False when open() was not called as writable, when it failed, or after close().
        if (null == mOutputStream) {
            return false;
        } // end of if
        try {
            mOutputStream.write(buffer, 0, length);
        } // end of try
        catch (IOException e) {
            Log.w(TAG, "Write content failed!");
            return false;
        } // end of catch IOException
        return true;
    } // end of write

    /**
     * 读取文件
     *
     * @return 文件内容
     */
    public String read() {
        // Needs a successful open(). Reads 1024-byte chunks until read() returns -1 or 0, then
        // decodes all bytes at once with the platform default charset. On IOException the text
        // read so far is returned.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            //读取文件内容
            int count = mInputStream.read(buffer);
            while (count > 0) {
                result.write(buffer, 0, count);
                count = mInputStream.read(buffer);
            }//end of while
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }//end of read

    /**
     * 获取文件大小
     *
     * @return 文件大小
     */
    public long getSize() {
        // File.length() gives 0 for a missing file. mFile must not have been cleared by close().
        return mFile.length();
    }

    /**
     * 获取文件路径
     *
     * @return 文件绝对路径
     */
    public String getFilePath() {
        return mFile.getAbsolutePath();
    }
}
