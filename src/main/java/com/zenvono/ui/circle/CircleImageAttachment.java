/*
 * Plain bean of four string lists, each starting empty, meant to hold per-image original path,
 * thumbnail path, width and height. The getters return the live lists, so callers fill them by
 * appending, as CircleJsonHelper does.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAttachment implements IGsonEntity {
    /**
     * Index i in each list refers to the same image; the shown builders fill only the two path
     * lists, leaving width and height empty.
     */
    private List<String> originalImagePath = new ArrayList<String>();
    private List<String> thumbnailsImagePath = new ArrayList<String>();
    private List<String> originalImageWidth = new ArrayList<String>();
    private List<String> originalImageHeight = new ArrayList<String>();

    public List<String> getOriginalImagePath() {
        return originalImagePath;
    }

    /**
     * Setters replace the list reference outright; passing null makes the matching getter return
     * null.
     */
    public void setOriginalImagePath(List<String> originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public List<String> getThumbnailsImagePath() {
        return thumbnailsImagePath;
    }

    public void setThumbnailsImagePath(List<String> thumbnailsImagePath) {
        this.thumbnailsImagePath = thumbnailsImagePath;
    }

    public List<String> getOriginalImageWidth() {
        return originalImageWidth;
    }

    public void setOriginalImageWidth(List<String> originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
    }

    public List<String> getOriginalImageHeight() {
        return originalImageHeight;
    }

    public void setOriginalImageHeight(List<String> originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
    }
}
