/*
 * Completion listener for the scanner's beep that rewinds the finished player, so the sound can
 * play again from the start.
 */
package com.zenvono.ui.codescan;

import android.media.MediaPlayer;

class MipcaActivityCapture$1
  implements MediaPlayer.OnCompletionListener
{
  final MipcaActivityCapture activity;

  MipcaActivityCapture$1(MipcaActivityCapture activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    mediaPlayer.seekTo(0);
  }
}
