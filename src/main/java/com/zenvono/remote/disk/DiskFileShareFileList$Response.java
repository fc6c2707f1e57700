/*
 * One file entry of a share file list, filled either from JSON by
 * DiskFileShareFileList.parseFileList or from a Parcel, and shown through ICloudFileInformation.
 * writeToParcel and the Parcel constructor move the six fields in one fixed order.
 */
package com.zenvono.remote.disk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.IGsonEntity;

public class DiskFileShareFileList$Response implements ICloudFileInformation, IGsonEntity {
   public long id;
   public String name;
   public String url;
   public int size;
   public int type;
   public long time;
   /**
    * When unparceling, Android finds this creator by the static field name CREATOR.
    */
   public static final Parcelable.Creator<DiskFileShareFileList$Response> CREATOR = new DiskFileShareFileList$Response$1();

   public DiskFileShareFileList$Response() {
   }

   /**
    * Reads id, time, name, url, size and type in the same order that writeToParcel writes them;
    * reordering only one side shifts values into the wrong fields.
    */
   public DiskFileShareFileList$Response(Parcel in) {
      this.id = in.readLong();
      this.time = in.readLong();
      this.name = in.readString();
      this.url = in.readString();
      this.size = in.readInt();
      this.type = in.readInt();
   }

   @Override
   public String getUrl(Context context) {
      return this.url;
   }

   @Override
   public String getDisplayName(Context context) {
      return this.name;
   }

   /**
    * Context is ignored here. The size goes through FileUtils.formatFileSize, while the time is
    * shown by getFrom instead.
    */
   public String getDescription(Context context) {
      return FileUtils.formatFileSize(this.size);
   }

   public String getFrom(Context context) {
      return DateUtils.formatChineseDateTime(this.time);
   }

   @Override
   public long getId() {
      return this.id;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.id);
      dest.writeLong(this.time);
      dest.writeString(this.name);
      dest.writeString(this.url);
      dest.writeInt(this.size);
      dest.writeInt(this.type);
   }
}
