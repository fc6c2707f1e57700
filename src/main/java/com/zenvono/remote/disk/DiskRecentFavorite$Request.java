/*
 * Request body that holds a list of url strings, with an empty constructor.
 */
package com.zenvono.remote.disk;

import com.zenvono.utils.IGsonEntity;

import java.util.List;

public class DiskRecentFavorite$Request implements IGsonEntity {
    public List<String> urls;

    public DiskRecentFavorite$Request() {
    }
}
