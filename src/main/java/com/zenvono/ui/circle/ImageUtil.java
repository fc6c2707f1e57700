package com.zenvono.ui.circle;

import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;

/**
 * Some datas about the image share in the circle
 */
public class ImageUtil implements CircleUtil{

	private String localImagePath = null;//full path of the local image
	private String thumbnailsPath = null;
	/**
	 * Width and height are stored as strings; use getWidthInt and getHeightInt to read them as
	 * numbers.
	 */
	private String width = null;
	private String height = null;
	private static final String THIS_FILE = "ImageUtil";
	
	public ImageUtil() {
		
	}
	
	public ImageUtil(String localImagePath, String thumbnailsPath) {
		this.localImagePath = localImagePath;
		this.thumbnailsPath = thumbnailsPath;
	}


	
	
	/**
	 *detect the local image is exist or not 
	 */
	public boolean isLocalImageExist(){
		return FileUtils.isFileExists(localImagePath);
	}
	
	/**
	 * @return the localImagePath
	 */
	public String getLocalImagePath() {
		return localImagePath;
	}


	/**
	 * @param localImagePath the localImagePath to set
	 */
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}


	/**
	 * @return the thumbnailsPath
	 */
	public String getThumbnailsPath() {
		return thumbnailsPath;
	}


	/**
	 * @param thumbnailsPath the thumbnailsPath to set
	 */
	public void setThumbnailsPath(String thumbnailsPath) {
		this.thumbnailsPath = thumbnailsPath;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * get width with integer datatype
	 */
	public int getWidthInt(){
		// Returns 0 when width is null or not a plain decimal integer, so 0 means both unknown and
		// invalid. For example, "640" gives 640 and "640px" gives 0. The failure is only logged,
		// never thrown.
		int ret = 0; 
		try{
			ret = Integer.parseInt(width);
		}catch (Exception e) {
			Log.error(THIS_FILE, "get image width data failed " + e.toString());
		}
		return ret;
	}
	
	/**
	 * get heigth with integer datatype
	 */
	public int getHeightInt(){
		// Same rule as getWidthInt: a null or unparsable height gives 0 and is logged.
		int ret = 0; 
		try{
			ret = Integer.parseInt(height);
		}catch (Exception e) {
			Log.error(THIS_FILE, "get image heigth data failed " + e.toString());
		}
		return ret;
	}
	
	
	
}
