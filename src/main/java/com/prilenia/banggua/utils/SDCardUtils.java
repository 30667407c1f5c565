/*
 * Reports on the device's external storage. Each query goes through isAvailable, which counts
 * storage as usable only when the state equals MEDIA_MOUNTED. When it is not usable, the path
 * methods return null and the size methods return -1. Sizes come from StatFs on the root
 * directory's path, as a block count times the block size.
 */
package com.prilenia.banggua.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡相关的辅助类
 */
public class SDCardUtils
{
	/**
	 * 判断SDCard是否可用
	 * 
	 */
	public static boolean isAvailable()
	{
		// Any state other than MEDIA_MOUNTED counts as unavailable.
		if (getState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取SDCard的状态
	 * 
	 */
	public static String getState()
	{
		return Environment.getExternalStorageState();
	}

	/**
	 * 获取SD卡的跟目录
	 * 
	 */
	public static File getRootDirectory()
	{
		File sdDir = null;
		boolean sdCardExist = isAvailable();
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir;
	}

	/**
	 * 获取SD卡的根目录路径，不可用时返回null
	 * 
	 */
	public static String getRootPath()
	{
		File rootDirectory = getRootDirectory();
		if (rootDirectory != null)
		{
			return rootDirectory.getPath();
		} else
		{
			return null;
		}
	}

	/**
	 * 获取SD卡的总大小，返回Byte为单位，不可用时返回-1
	 * 
	 */
	public static long getTotalSize()
	{
		long total = -1;
		if (isAvailable())
		{
			StatFs statFs = new StatFs(getRootDirectory().getPath());
			// The cast to long comes before the multiply, so the product never overflows int; for
			// example, 4,000,000 blocks of 4096 bytes gives 16,384,000,000, which is above the int
			// maximum.
			total = (long) statFs.getBlockCount() * statFs.getBlockSize();
		}
		return total;
	}

	/**
	 * 获取SD卡的剩余空间，返回Byte为单位，不可用时返回-1
	 * 
	 */
	public static long getAvailableSize()
	{
		long available = -1;
		if (isAvailable())
		{
			StatFs statFs = new StatFs(getRootDirectory().getPath());
			// Same as the total size, but it counts only blocks available to the app.
			available = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
		}
		return available;
	}

}
