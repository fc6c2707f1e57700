/*
 * Carries one cloud-drive file reference (name, download URL, id, byte size and how it was shared)
 * between screens and through JSON. The ICloudFileInformation getters read the fields directly,
 * and writeToParcel and the Parcel constructor copy the same five fields in the same order.
 */
package com.zenvono.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;

public class NetDiskMessage implements ICloudFileInformation, IGsonEntity {
	
	public static final int FROM_EXTERNAL_APP = 0;//从外部应用分享
	
	public static final int FROM_SHARE = 1;//网盘内部分享
	
	public static final int FROM_FORWARD = 2;//网盘内部转发

	public String fileName;//文件名

	public String url;

	public long id;

	public long fileSize;
	
	/**
	 * A message counts as coming from an outside app unless the JSON or the caller sets FROM_SHARE
	 * or FROM_FORWARD.
	 */
	public int from = FROM_EXTERNAL_APP;
	 

	@Override
	public String getUrl(Context context) {
		return url;
	}

	@Override
	public String getDisplayName(Context context) {
		 
		return fileName;
	}

	public String getDescription(Context context) {
		 
		// The description is only the byte count, formatted as readable text by
		// FileUtils.formatFileSize.
		return FileUtils.formatFileSize(fileSize);
	}

	public String getFrom(Context context) {
		return null;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public int getSize() {
		return (int) fileSize;
	}
	
	/**
	 * 解析Json字符串
	 * 
	 * @param jsonString
	 * @return
	 */
	public static NetDiskMessage parseJsonString(String jsonString) {
		return JsonHelper.parseObject(jsonString, NetDiskMessage.class);
	}
	
	public NetDiskMessage() {
	}
	
	/**
	 * Fields must be read in exactly the order writeToParcel writes them. Adding a field means
	 * changing both methods, or every later value is read out of line.
	 */
	public NetDiskMessage(Parcel source) {
		fileName = source.readString();
		url = source.readString();
		id = source.readLong();
		fileSize = source.readLong();
		from = source.readInt();
	}
	
	public static final Parcelable.Creator<NetDiskMessage> CREATOR
	= new Parcelable.Creator<NetDiskMessage>() {
		
		@Override
		public NetDiskMessage[] newArray(int size) {
			return new NetDiskMessage[size];
		}
		
		@Override
		public NetDiskMessage createFromParcel(Parcel source) {
			return new NetDiskMessage(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(url);
		dest.writeLong(id);
		dest.writeLong(fileSize);
		dest.writeInt(from);
	}

}
