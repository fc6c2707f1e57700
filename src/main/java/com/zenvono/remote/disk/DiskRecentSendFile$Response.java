/*
 * Response body that holds a single url string.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskRecentSendFile$Response implements IGsonEntity {
   public String url;
}
