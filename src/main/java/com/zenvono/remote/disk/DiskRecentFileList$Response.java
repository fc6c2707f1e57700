/*
 * One recent-file entry, filled either from JSON by DiskRecentFileList.parseFileList or from a
 * Parcel, and shown through ICloudFileInformation. getFrom returns its extra info string, while
 * the size and time together form the description.
 */
package com.zenvono.remote.disk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.IGsonEntity;

public class DiskRecentFileList$Response implements ICloudFileInformation, IGsonEntity {
   public long id;
   public String name;
   public String url;
   public String info;
   public int size;
   public int type;
   public long time;
   /**
    * When unparceling, Android looks up this static field by the name CREATOR.
    */
   public static final Parcelable.Creator<DiskRecentFileList$Response> CREATOR = new DiskRecentFileList$Response$1();

   public DiskRecentFileList$Response() {
   }

   /**
    * The field order here (id, time, name, url, info, size, type) must match writeToParcel
    * exactly, or strings and ints are read into the wrong fields.
    */
   public DiskRecentFileList$Response(Parcel in) {
      this.id = in.readLong();
      this.time = in.readLong();
      this.name = in.readString();
      this.url = in.readString();
      this.info = in.readString();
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

   public String getDescription(Context context) {
      // Joins two parts with two spaces: if the size formats as A and the time as B, the result is
      // "A  B".
      return FileUtils.formatFileSize(this.size) + "  " + DateUtils.formatChineseDateTime(this.time);
   }

   public String getFrom(Context context) {
      return this.info;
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
      dest.writeString(this.info);
      dest.writeInt(this.size);
      dest.writeInt(this.type);
   }
}
