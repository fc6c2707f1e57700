/*
 * Request body that lists usernames, file ids and group ids, each as a list.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskFileShareToPersons$Request implements IGsonEntity {
   public List<String> usernames;
   public List<Long> ids;
   public List<String> groupIds;
}
