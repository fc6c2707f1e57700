/*
 * Gson entity for the welcome reply; an empty url makes Ad$1 delete the cached image.
 */
package com.zenvono.remote.others;

import com.zenvono.utils.IGsonEntity;

public class Welcome$Response implements IGsonEntity {
    public String url;
}
