/*
 * Tag on an ImageView recording the URL and folder it should show.
 */
package com.zenvono.ui.circle;

class PhotoViewTag {
    public String url;
    public String imageFoler;
}
