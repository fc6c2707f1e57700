package com.zenvono.ui.gallery;

/**
 * Plain holder for one bucket; selected mirrors its list check box.
 */
public class LocalAlbum {

    public String id;// bucket_id

    public String name;// bucket_display_name

    public String path;// 绝对路径

    public String coverPath;// 相册封面的图片

    public String thumbnailPath;

    public String dateTaken;// 拍摄时间

    /** check box 状态 */
    public boolean selected = false;
}
