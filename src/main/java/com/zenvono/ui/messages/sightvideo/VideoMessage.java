package com.zenvono.ui.messages.sightvideo;

import com.zenvono.utils.IGsonEntity;

/**
 * Body of a "video/mpeg" message: the video (local path, then the uploaded url), its length in
 * seconds and its thumbnail (local .mtdat path, then the uploaded url). Setters return this so a
 * message can be built in one chained expression.
 */
public class VideoMessage implements IGsonEntity {

	private String video;
	private int seconds;
	private String thumb;

	public String getVideo() {
		return video;
	}

	public VideoMessage setVideo(String video) {
		this.video = video;
		return this;
	}

	public int getSeconds() {
		return seconds;
	}

	public VideoMessage setSeconds(int seconds) {
		this.seconds = seconds;
		return this;
	}

	public String getThumb() {
		return thumb;
	}

	public VideoMessage setThumb(String thumb) {
		this.thumb = thumb;
		return this;
	}
}
