package com.zenvono.ui.messages.sightvideo;

/**
 * Something that shows a video file: it is given the file, shown or hidden, and plays or pauses
 * it.
 */
public interface Display {

	void setDataSource(String path);

	void show();

	void hide();

	void play(PlayCallback callback);

	void pause();
}
