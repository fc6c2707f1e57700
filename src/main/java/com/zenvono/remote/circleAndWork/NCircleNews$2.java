/*
 * Gson TypeToken capturing a list of responses for NCircleNews.parseResponseList.
 */
package com.zenvono.remote.circleAndWork;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class NCircleNews$2 extends TypeToken<ArrayList<NCircleNews$Response>> {
}
