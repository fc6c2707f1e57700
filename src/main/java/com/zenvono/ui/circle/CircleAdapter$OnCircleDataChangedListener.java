/*
 * Single-method callback with no arguments and no result.
 */
package com.zenvono.ui.circle;

public  interface CircleAdapter$OnCircleDataChangedListener
{
  public abstract void OnGetLastNewsFromRemote();
}
