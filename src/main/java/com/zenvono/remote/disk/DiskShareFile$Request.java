/*
 * Request body that pairs an array of file ids with an array of usernames.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskShareFile$Request implements IGsonEntity {
    public Long[] ids;
    public String[] usernames;

    public DiskShareFile$Request() {
    }
}
