/*
 * Parcelable creator for DiskListFile$Response. The raw Creator overrides forward to typed helpers
 * that either call the Parcel constructor or allocate an array.
 */
package com.zenvono.remote.disk;

import android.os.Parcel;
import android.os.Parcelable;

final class DiskListFile$Response$1 implements Parcelable.Creator {
   public DiskListFile$Response createResponse(Parcel in) {
      return new DiskListFile$Response(in);
   }

   public DiskListFile$Response[] createResponseArray(int size) {
      return new DiskListFile$Response[size];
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
