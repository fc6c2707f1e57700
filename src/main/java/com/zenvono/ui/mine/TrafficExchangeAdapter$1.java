/*
 * Click handler for a row's exchange button: it only shows a fixed success toast through the
 * adapter's context and sends no request.
 */
package com.zenvono.ui.mine;

import android.view.View;

import com.zenvono.utils.ToastHelper;

class TrafficExchangeAdapter$1
  implements View.OnClickListener
{
  final TrafficExchangeAdapter adapter;

  TrafficExchangeAdapter$1(TrafficExchangeAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    ToastHelper.show(this.adapter.context, "兑换成功！", 1);
  }
}
