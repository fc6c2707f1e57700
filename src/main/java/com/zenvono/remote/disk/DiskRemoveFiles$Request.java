/*
 * Request body that carries a list of Long ids.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskRemoveFiles$Request implements IGsonEntity {
   public List<Long> ids;
}
