/*
 * Defines the callbacks the adapter uses to report row actions to its host: adding a person,
 * finishing approval, forwarding, comment and like actions, and removing a post. Every adapter
 * call to this listener shown here is null-checked first, so the host may leave it unset.
 */
package com.zenvono.ui.circle;

import android.view.View;

import com.zenvono.ui.work.WorkNews;

public  interface CircleAdapter$OnCircleAction
{
  public abstract void onAddPerson(WorkNews paramWorkNews);

  /**
   * Receives the id captured when the approval dialog's confirm button was built.
   */
  public abstract void onCircleFinishApprove(String paramString);

  public abstract void onCircleForwardClick(CircleNews paramCircleNews);

  public abstract void onCommentItemContentClick(int paramInt1, View paramView1, View paramView2, CircleComments paramCircleComments, WorkComments paramWorkComments, String paramString1, String paramString2, int paramInt2);

  public abstract void placeOnClickCancelComment(int paramInt, String paramString);

  public abstract void placeOnClickCancelGood(int paramInt, String paramString1, String paramString2);

  public abstract void placeOnClickComment(int paramInt, View paramView, String paramString1, String paramString2, String paramString3);

  public abstract void placeOnClickGood(String paramString);

  /**
   * Receives the post id and its bind-time list position from the delete dialog's confirm button.
   */
  public abstract void placeOnClickRemoveNews(String paramString, int paramInt);
}
