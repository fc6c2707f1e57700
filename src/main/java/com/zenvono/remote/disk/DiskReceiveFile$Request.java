/*
 * Request body that carries an array of boxed Long file ids.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskReceiveFile$Request implements IGsonEntity {
    public Long[] ids;

    public DiskReceiveFile$Request() {
    }
}
