/*
 * Parcelable creator for DiskRecentFileList$Response. The raw Creator overrides forward to typed
 * helpers: one calls the Parcel constructor and the other allocates an array.
 */
package com.zenvono.remote.disk;

import android.os.Parcel;
import android.os.Parcelable;

final class DiskRecentFileList$Response$1 implements Parcelable.Creator {
   public DiskRecentFileList$Response createResponse(Parcel in) {
      return new DiskRecentFileList$Response(in);
   }

   public DiskRecentFileList$Response[] createResponseArray(int size) {
      return new DiskRecentFileList$Response[size];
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
