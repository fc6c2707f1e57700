/*
 * Works out where a cloud-drive file is cached on the device. The suffix of its name picks a
 * picture, video, audio or document folder, and the local file is named by an MD5 of URL plus
 * name, keeping that suffix. getLocalPath creates the folders before it returns a path, and
 * isFileExist uses that path to test for a cached copy.
 */
package com.zenvono.api;

import android.text.TextUtils;

import com.zenvono.ui.mine.CloudUtils;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.MD5;

import java.io.File;

public class NetDiskUtils {

	public static void createNetDirsIfNotExist() {
		String filePath = CustomDistribution.cloudDriveDir;
		FileUtils.createDirIfNotExist(filePath);
		FileUtils.createDirIfNotExist(CustomDistribution.cloudPictureDir);
		FileUtils.createDirIfNotExist(CustomDistribution.cloudVideoDir);
		FileUtils.createDirIfNotExist(CustomDistribution.cloudAudioDir);
		FileUtils.createDirIfNotExist(CustomDistribution.cloudDocumentDir);
	}

	/**
	 * 文件本地是否存在
	 * 
	 * @param url
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String url, String fileName) {
		String filePath = getLocalPath(url, fileName);
		// A name without a dot yields no path, so such files always count as absent.
		return filePath != null && new File(filePath).exists();
	}

	/**
	 * 将Url映射成文件名
	 * 
	 * @param url
	 * @param fileName
	 * @return
	 */
	public static String mapUrlToFilename(String url, String fileName) {
		String name = "";
		if (url == null)
			name = "temp";
		else {
			name = "" + MD5.stringMd5(url + fileName) + "."
					+ getSuffix(fileName);
		}
		return name;
	}

	public static String getLocalPath(String url, String fileName) {
		String suffix = getSuffix(fileName);
		if(suffix == null) {
			return null;
		}

		createNetDirsIfNotExist();

		String name = mapUrlToFilename(url, fileName);
		return getDestDir(suffix) + File.separator + name;

	}

	public static String getDestDir(String suffix) {
		// Checks run picture, video, then audio, and any other or unknown suffix falls to the
		// document folder.
		if (SuffixMineTypeMap.isPicture(suffix)) {
			return CustomDistribution.cloudPictureDir;
		} else if (SuffixMineTypeMap.isVideo(suffix)) {
			return CustomDistribution.cloudVideoDir;
		} else if (SuffixMineTypeMap.isAudio(suffix)) {
			return CustomDistribution.cloudAudioDir;
		} else {
			return CustomDistribution.cloudDocumentDir;
		}
	}

	/***
	 * 获取mime 类型
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getMimeType(String fileName) {
		return SuffixMineTypeMap.getMimeType(getSuffix(fileName));
	}

	/**
	 * 获取文件预览图标
	 * 
	 * @param fileName
	 *            文件名
	 * @return 图标资源
	 */
	public static int getPreviewIcon(String fileName) {
		return CloudUtils.getFileIconRes(getSuffix(fileName));
	}

	public static String getSuffix(String fileName) {
		String suffix = null;
		if (!TextUtils.isEmpty(fileName) ) {
			// Only the last dot counts: "a.tar.gz" gives "gz" and "note." gives an empty string,
			// while no dot or an empty name gives null.
			int index = fileName.lastIndexOf(".");
			if (index != -1) {
				suffix = fileName.substring(index + 1);
			}
		}
		return suffix;
	}

	public static String getFilename(String url) {
		String filename = null;
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf("/");
			if (index != -1) {
				filename = url.substring(index + 1);
			}
		}
		return filename;
	}
}
