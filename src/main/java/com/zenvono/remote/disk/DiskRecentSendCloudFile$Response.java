/*
 * Response body that returns a list of url strings.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskRecentSendCloudFile$Response implements IGsonEntity {
   public List<String> urls;
}
