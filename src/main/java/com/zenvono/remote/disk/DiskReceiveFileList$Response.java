/*
 * Received-file entry with id, name, size, type and time. Its constructor ties it to a
 * DiskReceiveFileList, which is stored in a final field and cannot change afterwards.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskReceiveFileList$Response implements IGsonEntity {
    public long id;
    public String name;
    public int size;
    public int type;
    public long time;
    // Enclosing list object this response belongs to
    final DiskReceiveFileList owner;

    public DiskReceiveFileList$Response(DiskReceiveFileList list) {
        owner = list;
    }
}
