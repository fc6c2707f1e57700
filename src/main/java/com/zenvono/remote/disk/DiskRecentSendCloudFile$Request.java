/*
 * Request body with a url list, a nullable needSave flag and a receiver string.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskRecentSendCloudFile$Request implements IGsonEntity {
   public List<String> urls;
   public Boolean needSave;
   public String receiver;
}
