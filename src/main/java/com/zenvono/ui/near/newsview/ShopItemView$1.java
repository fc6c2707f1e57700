/*
 * Handles a tap on a shop item in two steps. It first notifies the news-view listener with
 * SHOP_ITEM_VIEW and the item data. It then opens the item's URL in the web activity with the
 * stored location added. The item's title is used as the page title.
 */
package com.zenvono.ui.near.newsview;

import android.view.View;

import com.zenvono.api.SessionManager;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;

class ShopItemView$1 implements View.OnClickListener {

    final ShopItemView shopItemView;

    ShopItemView$1(ShopItemView shopItemView) {
        super();
        this.shopItemView = shopItemView;
    }

    public void onClick(View v) {
        shopItemView.listener.onNewsViewClick(v, NewsType.SHOP_ITEM_VIEW, shopItemView.news.data);
        // Both coordinates come from preferences, not from a live location reading.
        float lat = PreferencesWrapper.getInstance(shopItemView.context).getLatitude();
        float lon = PreferencesWrapper.getInstance(shopItemView.context).getLongitude();
        // Longitude is passed before latitude to getUrlWithLatAndLng.
        String pickUrl = SessionManager.getInstance().getUrlWithLatAndLng(shopItemView.news.data.getUrl(), lon, lat);
        // Logs the final URL, location included.
        Log.info("ShopItemView", (new StringBuilder()).append("pickUrl--").append(pickUrl).toString());
        EduWebActivity.startWithPost(shopItemView.context, pickUrl, shopItemView.news.data.getTitle(shopItemView.context));
    }
}
