/*
 * One file that someone shared with the user, filled either from JSON by
 * DiskShareToMeFileList.parseFileList or from a Parcel, and shown through ICloudFileInformation.
 * Besides the file fields, it carries the sharer's username, displayName and headUrl. getFrom
 * builds a localized line from displayName, so it needs a non-null Context.
 */
package com.zenvono.remote.disk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenvono.R;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.IGsonEntity;

public class DiskShareToMeFileList$Response implements ICloudFileInformation, IGsonEntity {
   public long id;
   public String name;
   public String url;
   public String username;
   public String displayName;
   public String headUrl;
   public int size;
   public int type;
   public long time;
   /**
    * When unparceling, Android looks up this static field by the name CREATOR.
    */
   public static final Parcelable.Creator<DiskShareToMeFileList$Response> CREATOR = new DiskShareToMeFileList$Response$1();

   public DiskShareToMeFileList$Response() {
   }

   /**
    * Reads all nine fields, with the three sharer strings between url and size, in exactly the
    * order that writeToParcel writes them.
    */
   public DiskShareToMeFileList$Response(Parcel in) {
      this.id = in.readLong();
      this.time = in.readLong();
      this.name = in.readString();
      this.url = in.readString();
      this.username = in.readString();
      this.displayName = in.readString();
      this.headUrl = in.readString();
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
      // Joins the size text and the time text with two spaces between them.
      return FileUtils.formatFileSize(this.size) + "  " + DateUtils.formatChineseDateTime(this.time);
   }

   public String getFrom(Context context) {
      // Uses the cloud_shared_by string as a format pattern for displayName; a null displayName is
      // formatted as the text "null".
      return String.format(context.getString(R.string.cloud_shared_by), this.displayName);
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
      dest.writeString(this.username);
      dest.writeString(this.displayName);
      dest.writeString(this.headUrl);
      dest.writeInt(this.size);
      dest.writeInt(this.type);
   }
}
