/*
 * Parcelable creator for DiskFileShareFileList$Response. The raw Creator overrides forward to
 * typed helpers: one calls the Parcel constructor and the other allocates an array.
 */
package com.zenvono.remote.disk;

import android.os.Parcel;
import android.os.Parcelable;

final class DiskFileShareFileList$Response$1 implements Parcelable.Creator {
   public DiskFileShareFileList$Response createResponse(Parcel in) {
      return new DiskFileShareFileList$Response(in);
   }

   public DiskFileShareFileList$Response[] createResponseArray(int size) {
      return new DiskFileShareFileList$Response[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.createResponse(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createResponseArray(size);
   }
}
