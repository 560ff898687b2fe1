/*
 * Serves two roles. As an exception, its static factories wrap a cause or an HTTP status with a
 * byte type tag and an int code, which callers read back through getType and getCode. As a
 * Thread.UncaughtExceptionHandler, an instance made by getAppExceptionHandler writes each uncaught
 * throwable to a timestamped text file under smartpilot/log on external storage. The file also
 * records app and device details, and the oldest log is trimmed first. It then hands the throwable
 * to the handler that was the default when the instance was built.
 */
package com.lanravik.smartpilot.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
    /**
     * Type tags stored in the type field. The factories below are the only way to set them, since
     * both constructors are private.
     */
    public final static byte TYPE_NETWORK = 0x01;
    public final static byte TYPE_SOCKET = 0x02;
    public final static byte TYPE_HTTP_CODE = 0x03;
    public final static byte TYPE_HTTP_ERROR = 0x04;
    public final static byte TYPE_XML = 0x05;
    public final static byte TYPE_IO = 0x06;
    public final static byte TYPE_RUN = 0x07;
    public final static byte TYPE_JSON = 0x08;
    public final static byte TYPE_FILENOTFOUND = 0x09;

    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private Context mContext;
    private byte type;
    private int code;

    /**
     * The handler that was the default when this instance was built. uncaughtException delegates
     * to it after logging; when it is null, nothing runs after the log is written.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Used by all factories. The code is 0 except for http(int) and io(e, code), and the cause is
     * null only for http(int).
     */
    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    public static AppException http(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public static AppException socket(Exception e) {
        return new AppException(TYPE_SOCKET, 0, e);
    }

    public static AppException file(Exception e) {
        return new AppException(TYPE_FILENOTFOUND, 0, e);
    }

    public static AppException io(Exception e) {
        return io(e, 0);
    }

    /**
     * Order matters: UnknownHostException and ConnectException are themselves IOExceptions, so
     * they must be tested first to get TYPE_NETWORK. Other IOExceptions become TYPE_IO. Anything
     * else goes to run, which yields TYPE_RUN with code 0 regardless of the code argument.
     */
    public static AppException io(Exception e, int code) {
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            return new AppException(TYPE_NETWORK, code, e);
        else if (e instanceof IOException)
            return new AppException(TYPE_IO, code, e);
        return run(e);
    }

    public static AppException xml(Exception e) {
        return new AppException(TYPE_XML, 0, e);
    }

    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, 0, e);
    }

    /**
     * ConnectException extends SocketException, so testing it first keeps it TYPE_NETWORK. Other
     * socket errors become TYPE_SOCKET, and everything else becomes TYPE_HTTP_ERROR.
     */
    public static AppException network(Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException)
            return new AppException(TYPE_NETWORK, 0, e);
        else if (e instanceof SocketException)
            return socket(e);
        return http(e);
    }

    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }

    /**
     * 获取APP异常崩溃处理对象
     *
     * @param context
     * @return
     */
    public static AppException getAppExceptionHandler(Context context) {
        // Uses the application context, so the handler, which can live for the whole process, does
        // not hold an activity.
        return new AppException(context.getApplicationContext());
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the byte tag widened to int. Instances built by the context constructor report 0.
     */
    public int getType() {
        return this.type;
    }

    @Override
    /**
     * 捕获记录异常日志
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while logging is caught and printed, so the default handler below is still
        // called.
        try {
            saveToSDCard(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存异常日志到本地
     * @param ex
     * @return
     * @throws Exception
     */
    private boolean saveToSDCard(Throwable ex) throws Exception {
        //1. 是否存在该目录
        //2. 大于10个则删除最早的
        if (checkFilePathExists(getSDCardPath() + File.separator + "smartpilot/log")) {
            // Runs only when the log folder already exists. With more than 10 files, exactly one
            // is deleted per crash: the one with the smallest lastModified. For example, 11 files
            // drop to 10 before the new log is added.
            List<File> logList = listPathFiles(getSDCardPath() + File.separator + "smartpilot/log");
            if (logList.size() > 10) {
                //删除时间最早
                long time = logList.get(0).lastModified();
                File earlyFile = logList.get(0);
                for (File logFile : logList) {
                    if (logFile.lastModified() < time) {
                        time = logFile.lastModified();
                        earlyFile = logFile;
                    }
                }
                earlyFile.delete();
            }
        }
        // File names run from month to second with no year, and the writer opens in append mode.
        // So two crashes in the same second go into one file.
        File file = getSaveFile("smartpilot/log", getDataTime("MM_dd_HH_mm_ss") + ".txt");
        // The log holds a full timestamp, the app and device lines from dumpPhoneInfo, a blank
        // line, then the stack trace. close flushes the buffered writer.
        PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
        //输出log文件
        printWriter.println(getDataTime("yyyy_MM_dd_HH_mm_ss"));
        dumpPhoneInfo(printWriter);
        printWriter.println();
        ex.printStackTrace(printWriter);
        printWriter.println();
        printWriter.close();
        return true;
    }

    public File getSaveFile(String saveFolder, String fileName) {
        // createNewFile does nothing when the file already exists, and an IOException is only
        // printed. So the returned File may not exist on disk.
        final File file = new File(getSavePath(saveFolder) + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public String getSavePath(String savePath) {
        return getSaveFolder(savePath).getAbsolutePath();
    }

    public File getSaveFolder(String saveFolder) {
        // mkdirs creates any missing parent folders. Its result is not checked, so an existing
        // folder and a failed creation look the same to callers.
        final File file = new File(getSDCardPath() + File.separator + saveFolder + File.separator);
        //可以创建多级目录
        file.mkdirs();
        return file;
    }

    public String getSDCardPath() {
        File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
        return sdCardDir.getAbsolutePath();
    }

    /**
     * 获取系统时间
     *
     * @return
     */
    private String getDataTime(String format) {
        // Formats the current time with the given pattern, in the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Writes this package's version name and code, the OS release and API level, the manufacturer,
     * the model and the CPU ABI, each followed by a blank line. NameNotFoundException propagates
     * out through saveToSDCard.
     */
    private void dumpPhoneInfo(PrintWriter printWriter) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        printWriter.print("App Version: ");
        printWriter.print(pi.versionName);
        printWriter.print('_');
        printWriter.println(pi.versionCode);
        printWriter.println();

        // Android version
        printWriter.print("OS Version: ");
        printWriter.print(Build.VERSION.RELEASE);
        printWriter.print("_");
        printWriter.println(Build.VERSION.SDK_INT);
        printWriter.println();

        // Manufacturer
        printWriter.print("Vendor: ");
        printWriter.println(Build.MANUFACTURER);
        printWriter.println();

        // Model
        printWriter.print("Model: ");
        printWriter.println(Build.MODEL);
        printWriter.println();

        // CPU ABI
        printWriter.print("CPU ABI: ");
        printWriter.println(Build.CPU_ABI);
        printWriter.println();
    }

    /**
     * 检查路径是否存在
     *
     * @return
     */
    private boolean checkFilePathExists(String filePath) {
        File file = new File(filePath);
        // True for any existing path, whether file or folder.
        if (file.exists())
            return true;
        return false;
    }

    /**
     * 获取文件夹下的所有文件
     * @param filePath
     * @return
     */
    public static List<File> listPathFiles(String filePath) {
        // Returns only the regular files directly inside filePath. Files in subfolders are not
        // added to the list.
        List<File> list = new ArrayList<>();
        File[] files;
        SecurityManager checker = new SecurityManager();
        File f = new File(filePath);
        checker.checkRead(filePath);
        files = f.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            } else {
                listPath(file.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Returns the absolute paths of the immediate subfolders whose names do not start with a dot.
     * A path that is not a folder gives an empty list.
     */
    public static List<String> listPath(String filePath) {
        List<String> list = new ArrayList<>();
        File[] files;
        SecurityManager checker = new SecurityManager();
        File f = new File(filePath);
        checker.checkRead(filePath);
        if (f.isDirectory()) {
            files = f.listFiles();
            for (File file : files) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        return list;
    }

}
