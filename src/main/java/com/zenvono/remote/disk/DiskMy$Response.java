/*
 * Disk account summary holding space totals, per-category file counts and an expiry date kept as
 * an unparsed string.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskMy$Response implements IGsonEntity {
   public int totalSpace;
   public int usedSpace;
   public int freeSpace;
   public int fileCount;
   public int docCount;
   public int otherCount;
   public int picCount;
   public int videoCount;
   public String expireDate;
}
