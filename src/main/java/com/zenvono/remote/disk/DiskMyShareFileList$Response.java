/*
 * File entry with id, name, url, size, type and time fields, but without Parcelable support or
 * display methods.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

public class DiskMyShareFileList$Response implements IGsonEntity {
    public long id;
    public String name;
    public String url;
    public int size;
    public int type;
    public long time;

    public DiskMyShareFileList$Response() {
    }
}
