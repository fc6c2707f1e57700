// Stands in for PLDroidPlayer's IMediaController (com.pili.pldroid.player): the controller a
// PLVideoView drives, and the player controls it hands that controller.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {

	void setMediaPlayer(MediaPlayerControl player);

	void show();

	void show(int timeout);

	void hide();

	boolean isShowing();

	void setEnabled(boolean enabled);

	void setAnchorView(View view);

	interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();
	}
}
