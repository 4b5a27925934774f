package com.calnevan.share.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用本地文件工具类
 */
public class AssetUtils {

    /**
     * Asset subfolder prefix chosen by the primary ABI, for example "arm/" on armeabi and
     * arm64-v8a devices, which run the 32-bit binary. It returns null when the ABI starts with
     * neither "arm" nor "x86".
     */
    public static final String BUSYBOX_FILE = "busybox-pandarea";
    public static String getBinariesFolder() {
        String binariesFolder = null;
        if (Build.CPU_ABI.startsWith("arm"))
            binariesFolder = "arm"+File.separator;
        else if (Build.CPU_ABI.startsWith("x86"))
            binariesFolder = "x86"+File.separator;
        return binariesFolder;
    }

    /**
     * Write an asset to cache directory
     *
     * @param context
     * @param assetName name of asset to be copied
     * @param destinationName name of copied file in the application's cache directory
     * @return new file
     */
    public static File writeAssetToCacheDir(Context context, String assetName, String destinationName, int permissions) {
        File dest = new File(context.getCacheDir(), destinationName);
        return writeAsset(context, assetName, dest, permissions);
    }

    /**
     * Write an asset to file directory
     *
     * @param context
     * @param assetName name of asset to be copied
     * @param destinationName name of copied file in the application's files directory
     * @return new file
     */
    public static File writeAssetToFileDir(Context context, String assetName, String destinationName, int permissions) {
        File dest = new File(context.getFilesDir(), destinationName);
        return writeAsset(context, assetName, dest, permissions);

    }

    /**
     * Write an asset to external cache directory
     *
     * @param context
     * @param assetName name of asset to be copied
     * @param destinationName name of copied file in the application's external cache directory
     * @return new file
     */
    public static File writeAssetToExternalCacheDir(Context context, String assetName, String destinationName, int permissions) {
        // getExternalCacheDir returns null when external storage is unavailable, and File then
        // treats destinationName as a path relative to the process working directory.
        File dest = new File(context.getExternalCacheDir(), destinationName);
        return writeAsset(context, assetName, dest, permissions);
    }

    /**
     * Write an asset to external file directory
     *
     * @param context
     * @param assetName name of asset to be copied
     * @param destinationName name of copied file in the application's external files directory
     * @return new file
     */
    public static File writeAssetToExternalFileDir(Context context, String assetName, String destinationName, int permissions) {
        File dest = new File(context.getExternalFilesDir(null), destinationName);
        return writeAsset(context, assetName, dest, permissions);
    }

    /**
     * Copies an asset and sets the permissions of the new file with chmod
     *
     * @param context
     * @param assetName the name of an asset file
     * @param dest      the destination file
     * @param permissions mode passed to chmod
     * @return the new file, or null if copying failed
     */
    public static File writeAsset(Context context, String assetName, File dest, int permissions) {
        FileOutputStream out = null;
        InputStream in = null;
        Process localProcess = null;

        int counter;
        byte[] buffer = new byte[1024];

        // Fails fast instead of returning null, so a null context is told apart from a failed
        // copy.
        if (context == null)
            throw new IllegalStateException("context is null");

        AssetManager assetManager = context.getAssets();

        try {
            in = assetManager.open(assetName);
            // FileOutputStream truncates an existing dest, so a repeated copy replaces the old
            // contents.
            out = new FileOutputStream(dest);

            while ((counter = in.read(buffer)) > 0) {
                out.write(buffer, 0, counter);
            }

            // The mode is written as decimal digits and chmod reads them as octal, so 700 gives
            // the owner read, write and execute and gives nothing to group or others.
            localProcess=Runtime.getRuntime().exec("chmod " + permissions + " " + dest.getAbsolutePath());
            localProcess.waitFor();

            return dest;
        }
        catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            ie.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localProcess != null) {
                localProcess.destroy();
            }

        }
        // Reached only after an IOException, including a missing asset, or an interrupted chmod.
        // Callers get null rather than an exception.
        return null;
    }

    /**
     * Synchronized on the class together with removeBusybox, so an extract and a delete never
     * interleave. An existing file is never overwritten; a failed copy is deleted so a later call
     * tries again.
     */
    public synchronized static void extractBusybox(Context context) {
        File busybox=new File(context.getFilesDir(), BUSYBOX_FILE);
        if (!busybox.exists() && writeAsset(context, getBinariesFolder()+ BUSYBOX_FILE, busybox, 700) == null)
            busybox.delete();
    }

    public synchronized static void removeBusybox(Context context) {
        File busybox=new File(context.getFilesDir(), BUSYBOX_FILE);
        busybox.delete();
    }
}
