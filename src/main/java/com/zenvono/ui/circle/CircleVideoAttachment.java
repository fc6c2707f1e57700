/*
 * Holds the video part of a circle post's attachment: the file path, width, height, length in
 * seconds and thumbnail path, all kept as strings. It marks itself as an IGsonEntity and has only
 * getters and setters. CircleNews receives an instance from the JsonHelper-mapped CircleAttachment
 * and stores it unchanged when one is present.
 */
package com.zenvono.ui.circle;

import com.zenvono.utils.IGsonEntity;

public class CircleVideoAttachment implements IGsonEntity {

    private String originalVideoPath;
    /**
     * The sizes and duration are plain strings; nothing here checks their format, so callers must
     * parse them before doing any arithmetic.
     */
    private String originalVideoWidth;
    private String originalVideoHeight;
    private String originalVideoSeconds;
    private String originalVideoThumbnailPath;

    public String getOriginalVideoPath() {
        return originalVideoPath;
    }

    public void setOriginalVideoPath(String originalVideoPath) {
        this.originalVideoPath = originalVideoPath;
    }

    public String getOriginalVideoWidth() {
        return originalVideoWidth;
    }

    public void setOriginalVideoWidth(String originalVideoWidth) {
        this.originalVideoWidth = originalVideoWidth;
    }

    public String getOriginalVideoHeight() {
        return originalVideoHeight;
    }

    public void setOriginalVideoHeight(String originalVideoHeight) {
        this.originalVideoHeight = originalVideoHeight;
    }

    public String getOriginalVideoSeconds() {
        return originalVideoSeconds;
    }

    public void setOriginalVideoSeconds(String originalVideoSeconds) {
        this.originalVideoSeconds = originalVideoSeconds;
    }

    public String getOriginalVideoThumbnailPath() {
        return originalVideoThumbnailPath;
    }

    public void setOriginalVideoThumbnailPath(
            String originalVideoThumbnailPath) {
        this.originalVideoThumbnailPath = originalVideoThumbnailPath;
    }

}
