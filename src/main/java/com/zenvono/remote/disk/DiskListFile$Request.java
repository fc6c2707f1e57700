/*
 * Request body in which the boxed type, lastId and requestCount may each stay null.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskListFile$Request implements IGsonEntity {
   public Integer type;
   public Long lastId;
   public Integer requestCount;
}
