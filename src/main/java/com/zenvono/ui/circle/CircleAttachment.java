/*
 * Holds the attachments of one circle post, with one slot per kind: share, image, video, daily
 * report, network disk file, location and audio. Each slot is a plain getter and setter with no
 * checks. Nothing prevents several kinds from being set at once, and a slot left unassigned stays
 * null, so callers must null-check every getter.
 */
package com.zenvono.ui.circle;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.IGsonEntity;

public class CircleAttachment
  implements IGsonEntity
{
  private ShareToCircle shareToCircle;
  private CircleImageAttachment imageAttachment;
  private CircleVideoAttachment videoAttachment;
  private DailyAttachment dailyAttachment;
  /**
   * The disk slot reuses the network-disk message type, and the location and audio slots reuse
   * message types from the messages package. These attachments therefore share their shape with
   * chat messages rather than using circle-specific classes.
   */
  private NetDiskMessage diskAttachment;
  private LocationMessage locAttachment;
  private AudioMessage audioAttachment;

  /**
   * Returns null when the post carries no disk file, since the field is never initialised here.
   */
  public NetDiskMessage getDiskAttachment()
  {
    return this.diskAttachment;
  }

  /**
   * Any previous value is replaced; null clears the slot.
   */
  public void setDiskAttachment(NetDiskMessage diskAttachment)
  {
    this.diskAttachment = diskAttachment;
  }

  /**
   * Null unless an image attachment has been set.
   */
  public CircleImageAttachment getImageAttachment() {
    return this.imageAttachment;
  }

  public void setImageAttachment(CircleImageAttachment imageAttachment) {
    this.imageAttachment = imageAttachment;
  }

  public ShareToCircle getShareToCircle() {
    return this.shareToCircle;
  }

  public void setShareToCircle(ShareToCircle shareToCircle) {
    this.shareToCircle = shareToCircle;
  }

  /**
   * Null unless a video attachment has been set.
   */
  public CircleVideoAttachment getVideoAttachment() {
    return this.videoAttachment;
  }

  public void setVideoAttachment(CircleVideoAttachment videoAttachment) {
    this.videoAttachment = videoAttachment;
  }

  /**
   * Null unless a daily report attachment has been set.
   */
  public DailyAttachment getDailyAttachment() {
    return this.dailyAttachment;
  }

  public void setDailyAttachment(DailyAttachment dailyAttachment) {
    this.dailyAttachment = dailyAttachment;
  }

  public LocationMessage getLocAttachment() {
    return this.locAttachment;
  }

  public void setLocAttachment(LocationMessage locAttachment) {
    this.locAttachment = locAttachment;
  }

  /**
   * Null unless an audio attachment has been set.
   */
  public AudioMessage getAudioAttachment() {
    return this.audioAttachment;
  }

  public void setAudioAttachment(AudioMessage audioAttachment) {
    this.audioAttachment = audioAttachment;
  }
}
