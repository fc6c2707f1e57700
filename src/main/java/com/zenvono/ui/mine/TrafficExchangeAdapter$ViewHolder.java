/*
 * Caches the child views of one exchange row and is stored as the row's tag, so getView looks them
 * up only when a row is first inflated.
 */
package com.zenvono.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class TrafficExchangeAdapter$ViewHolder
{
  TextView volumeText;
  TextView expireText;
  LinearLayout giftedLayout;
  TextView giftText;
  LinearLayout exchangeLayout;
  Button exchangeButton;
  LinearLayout disabledLayout;
  View actionDivider;
  final TrafficExchangeAdapter adapter;

  TrafficExchangeAdapter$ViewHolder(TrafficExchangeAdapter adapter)
  {
    this.adapter = adapter;
  }
}
