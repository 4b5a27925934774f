/*
 * Static helpers for files and storage: writing and reading text in the app's files directory or
 * at any path, reading a range of lines, Base64 encoding, copying, splitting names and extensions,
 * sizing and counting directory trees, formatting byte counts, querying external storage, and
 * deleting or creating files. Whole-file reads go through readFileInputStream, which returns the
 * bytes or null on any I/O failure, so readFromPrivate, read, fileToBase64String and copyFile all
 * treat null as failure. Errors are printed and turned into false, null, 0 or an empty list
 * instead of being thrown. getFileCount and deleteFile are instance methods; the rest are static.
 */
package com.calnevan.share.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

/**
 * File 辅助类
 */
public class FileUtils {

	// 文件扩展分隔符
	private static final String FILE_EXTENSION_SEPARATOR = ".";

	/**
	 * 将内容写入到应用私有目录下的文件中， 如果该文件原本就存在则将会被覆盖，默认不存在的时候会自动创建
	 *
	 * @param context 上下文
	 * @param fileName 保存的文件名称
	 * @param content 要保持的内容
	 * @param append 是否在原内容的基础上追加 true or false
	 * @return
	 */
	public static boolean writeToPrivate(Context context, String fileName, String content, boolean append) {
		// Null or empty content returns false before the stream is opened, so an empty write never
		// truncates an existing file, even with append false.
		boolean flag = false;
		if (TextUtils.isEmpty(content)) {
			return flag;
		}
		FileOutputStream mFileOutputStream = null;
		try {
			// The target is the app's files directory joined with fileName. content.getBytes()
			// uses the platform default charset, and readFromPrivate decodes with the same
			// default, so the two round-trip.
			mFileOutputStream = new FileOutputStream(new File(context.getFilesDir() + File.separator + fileName), append);
			mFileOutputStream.write(content.getBytes());
			// Set only after the write returns, so any exception leaves the result false.
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 将内容写入到指定路径的文件中， 如果该文件原本就存在则将会被覆盖，默认不存在的时候会自动创建
	 *
	 * @param filePath 保存的文件路径
	 * @param content 要保持的内容
	 * @param append 是否在原内容的基础上追加 true or false
	 * @return
	 */
	public static boolean write(String filePath, String content, boolean append) {
		boolean flag = false;
		if (TextUtils.isEmpty(content)) {
			return flag;
		}
		FileOutputStream mFileOutputStream = null;
		try {
			// No parent directories are created here, so a missing parent makes the constructor
			// throw FileNotFoundException and the method returns false.
			mFileOutputStream = new FileOutputStream(new File(filePath), append);
			mFileOutputStream.write(content.getBytes());
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mFileOutputStream != null) {
				try {
					mFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 读取应用私有目录下的某个文件信息
	 *
	 * @param context 上下文
	 * @param fileName 私有目录下的文件名称
	 * @return
	 */
	public static String readFromPrivate(Context context, String fileName) {
		// Null means the file couldn't be opened or read; an existing empty file yields an empty
		// string instead.
		byte[] bs = FileUtils.readFileInputStream(context.getFilesDir() + File.separator + fileName);
		return bs != null ? new String(bs) : null;
	}

	/**
	 * 读取指定路径的文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件信息
	 */
	public static String read(String filePath) {
		String s = null;
		// An empty path skips the read and returns null.
		if (!TextUtils.isEmpty(filePath)) {
			byte[] bs = FileUtils.readFileInputStream(filePath);
			s = bs != null ? new String(bs) : null;
		}
		return s;
	}

	/**
	 * 读取指定文件指定行的数据
	 * 
	 * @param filePath
	 *            文件路径
	 * @param start
	 *            开始的行号
	 * @param count
	 *            读取的行数
	 * @return 一个放回读取的内容的集合
	 */
	public static List<String> read(String filePath, int start, int count) {
		// start is 1-based and count is the maximum number of lines; bad arguments or a missing
		// file give an empty list, never null.
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(filePath) || start < 1 || count < 1) {
			return list;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return list;
		}
		FileReader fr = null;
		LineNumberReader lnr = null;
		try {
			fr = new FileReader(file);
			lnr = new LineNumberReader(fr);
			// 过滤
			boolean overflow = false;
			for (int i = 1; i < start; i++) {
				if (lnr.readLine() == null) {
					overflow = true;
					break;
				}
			}
			if (!overflow) {
				// Stops at end of file, so a range running past the last line returns only the
				// lines that exist.
				for (int i = start; i < start + count; i++) {
					String lineText = lnr.readLine();
					if (lineText != null) {
						list.add(lineText);
					} else {
						break;
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * 将一个文件转化为BASE64字符串
	 *
	 * @param filePath
	 *            文件路径
	 * @return BASE64字符串
	 */
	public static String fileToBase64String(String filePath) {
		byte[] bs = FileUtils.readFileInputStream(filePath);
		// Base64.DEFAULT breaks long output into lines; an unreadable file gives null.
		return bs != null ? Base64.encodeToString(bs, Base64.DEFAULT) : null;
	}

	/**
	 * 以字节数组的形式读取文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 字节数据
	 */
	public static byte[] readFileInputStream(String filePath) {
		byte[] readData = null;
		// Holds the whole file in memory; returns null on any open or read failure and an empty
		// array for an empty file.
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		BufferedInputStream bips = null;
		try {
			// available() usually reports the full file length here, so a typical file is copied
			// in one read; the loop still collects partial reads until read returns -1.
			bips = new BufferedInputStream(new FileInputStream(new File(filePath)));
			// 缓冲区至少一个字节，否则空文件时 read 一直返回 0
			byte[] tempbytes = new byte[Math.max(bips.available(), 1)];
			int byteread = 0;
			while ((byteread = bips.read(tempbytes)) != -1) {
				bops.write(tempbytes, 0, byteread);
			}
			// Reached only when the loop ends normally, so readData stays null after any
			// exception.
			readData = bops.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bips != null) {
				try {
					bips.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readData;
	}

	/**
	 * 复制文件
	 *
	 * @param srcFilePath 原文件地址
	 * @param dstFilePath 要复制到目标文件的地址
	 */
	public static boolean copyFile(String srcFilePath, String dstFilePath) {
		boolean flag = false;
		if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(dstFilePath)) {
			FileOutputStream fos = null;
			try {
				// The destination is opened, and so created or truncated, before the source is
				// read; if the source then can't be read, the destination is left empty and false
				// is returned.
				fos = new FileOutputStream(new File(dstFilePath));
				// 读出源文件，并写到指定的文件里
				byte[] bs = readFileInputStream(srcFilePath);
				if (bs != null) {
					fos.write(bs);
					flag = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 根据文件路径获取文件的扩展名
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileExtension(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		// Only the last path segment is examined, so dots in directory names don't count. Example:
		// "/a.b/photo.tar.gz" gives "gz", "name" gives null, "name." gives "" and ".hidden" gives
		// "hidden".
		String fileName = new File(filePath).getName();
		int lastIndex = fileName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		if (lastIndex >= 0) {
			return fileName.substring(lastIndex + 1);
		} else {
			return null;
		}
	}

	/**
	 * 根据文件的绝对路径获取文件名但不包含扩展名
	 *
	 * @param filePath 文件路径
	 * @return 如果路径为空则为null，否则返回文件名
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		// Example: "/sdcard/photo.jpg" gives "photo", ".hidden" gives "" and "readme" stays
		// "readme".
		String fileName = new File(filePath).getName();
		int lastIndex = fileName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
		if (lastIndex >= 0) {
			fileName = fileName.subSequence(0, lastIndex).toString();
		}
		return fileName;
	}

	/**
	 * 获取文件名称
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件名称
	 */
	public static String getFileName(String filePath) {
		// Splits on the last separator by string search rather than through File, and returns null
		// or empty input unchanged. Example: "/a/b.txt" gives "b.txt", while "/a/" gives "".
		String fileName = filePath;
		if (!TextUtils.isEmpty(fileName)) {
			int filePosi = fileName.lastIndexOf(File.separator);
			if (filePosi != -1) {
				fileName = fileName.substring(filePosi + 1);
			}
		}
		return fileName;
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static long getFileSize(String filePath) {
		// Returns 0 both for an empty path and for a missing file, so callers can't tell a missing
		// file from an empty one.
		long size = 0;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * 获取目录下的文件大小
	 * 
	 * @param path
	 *            目录路径
	 * @return 目录下的文件大小
	 */
	public static long getDirSize(String path) {
		// Recursively sums the sizes of regular files; an empty path, a non-directory, or a
		// directory whose listFiles returns null contributes 0.
		long size = 0;
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.isDirectory()) {
				File[] fileList = f.listFiles();
				for (File file : fileList != null ? fileList : new File[0]) {
					if (file.isFile()) {
						size += getFileSize(file.getAbsolutePath());
					} else if (file.isDirectory()) {
						size += getDirSize(file.getAbsolutePath());
					}
				}
			}
		}
		return size;
	}

	/**
	 * 获取目录下的文件数量
	 * 
	 * @param path
	 *            目录路径
	 * @return 目录下的文件数量
	 */
	public long getFileCount(String path) {
		// Counts every entry that isn't a directory, recursing into subdirectories without
		// counting them. Example: a directory with two files and a subdirectory holding one file
		// gives 3.
		long count = 0L;
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.isDirectory()) {
				File[] fileList = f.listFiles();
				for (File file : fileList != null ? fileList : new File[0]) {
					if (file.isDirectory()) {
						count += getFileCount(file.getAbsolutePath());
					} else {
						count += 1L;
					}
				}
			}
		}
		return count;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 *            字节数大小
	 * @return 返回一个格式化后字节单位 比如 200B 2.45MB
	 */
	public static String formatFileSize(long size) {
		// Picks the largest unit not above size and prints two decimals from KB up, with the
		// default locale's decimal separator. Example: 512 gives "512 B"; 2568192 / 1048576 =
		// 2.449 gives "2.45 MB". Negative sizes fall into the byte branch.
		long kb = 1024L; // 定义KB的计算常量
		long mb = kb * kb; // 定义MB的计算常量
		long gb = mb * kb; // 定义GB的计算常量
		long tb = gb * kb; // 定义TB的计算常量
		String[] args = {"B", "KB", "MB", "GB", "TB"};
		StringBuilder sb = new StringBuilder();
		if (size < kb) { // 如果下载的文件以下，设置单位为B
			sb.append(String.valueOf(size));
			sb.append(' ');
			sb.append(args[0]);
		} else if (size < mb) { // 如果下载的文件以上，设置单位为KB
			sb.append(String.format("%.2f", size / (double) kb));
			sb.append(' ');
			sb.append(args[1]);
		} else if (size < gb) { // 如果下载的文件以上，设置单位为MB
			sb.append(String.format("%.2f", size / (double) mb));
			sb.append(' ');
			sb.append(args[2]);
		} else if (size < tb) { // 如果下载的文件以上，设置单位为GB
			sb.append(String.format("%.2f", size / (double) gb));
			sb.append(' ');
			sb.append(args[3]);
		} else {// 设置单位为TB
			sb.append(String.format("%.2f", size / (double) tb));
			sb.append(' ');
			sb.append(args[4]);
		}
		return sb.toString();
	}

	/**
	 * sd卡时候可用
	 * 
	 * @return 可用空间
	 */
	public static long getFreeDiskSpace() {
		// Returns 0 unless external storage is mounted; otherwise blocks available to apps times
		// block size, multiplied as long values.
		long freeSpace = 0;
		// 做一些SD卡的判断以及除非量的计算
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 空闲的数据块的数量
			long freeBlocks = stat.getAvailableBlocks();
			// 返回字节大小值
			freeSpace = freeBlocks * blockSize;
		}
		return freeSpace;
	}

	/**
	 * sd卡的空间
	 * 
	 * @return 空间
	 */
	public static long getDiskSpace() {
		// Total capacity of the external storage volume in bytes, or 0 when it isn't mounted.
		long space = 0;
		// 做一些SD卡的判断以及除非量的计算
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			// 获取单个数据块的大小(Byte)
			long blockSize = stat.getBlockSize();
			// 获取所有数据块数
			long totalBlocks = stat.getBlockCount();
			// 返回字节大小值
			space = totalBlocks * blockSize;
		}
		return space;
	}

	/**
	 * SD卡是否插入
	 * 
	 * @return true 是插入状态
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 删除文件, 可以是单个文件或文件夹
	 *
	 * @param fileName 待删除的文件名
	 * @return 如果删除成功true否则false
	 */
	public boolean deleteFile(String fileName) {
		// An empty path gives false and a path that doesn't exist gives true. File.delete removes
		// only empty directories, so a non-empty directory gives false until deleteDirectory has
		// emptied it.
		boolean flag = false;
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			flag = file.exists() ? file.delete() : true;
		}
		return flag;
	}

	/**
	 * 删除文件夹里所有的文件
	 *
	 * @param filePath 要删除的文件夹的所在位置
	 */
	public static void deleteDirectory(String filePath) {
		// Empties the directory depth-first but keeps the directory itself; each subdirectory is
		// emptied before its own delete, since File.delete fails on a non-empty directory. Delete
		// results are ignored.
		if (!TextUtils.isEmpty(filePath)) {
			File dirFile = new File(filePath);
			if (dirFile.isDirectory()) {
				File[] fileList = dirFile.listFiles();
				for (File file : fileList != null ? fileList : new File[0]) {
					if (file.isDirectory()) {
						deleteDirectory(file.getAbsolutePath());
						file.delete();
					} else {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param fileName
	 *            文件路径名称
	 */
	public static File createNewFile(String fileName) {
		// Creates missing parent directories and then the file; an existing file is returned as
		// is, and null is returned when creating the file throws an IOException.
		File file = null;
		try {
			file = new File(fileName);
			if (!file.exists()) {
				File tempFile = file.getParentFile();
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

}
