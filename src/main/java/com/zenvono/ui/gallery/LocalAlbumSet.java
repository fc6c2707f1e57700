/*
 * Holds an album group's display name, absolute path and count.
 */
package com.zenvono.ui.gallery;

public class LocalAlbumSet {

    public String name;// bucket_display_name

    public String path;// 绝对路径

    public int count;
}
