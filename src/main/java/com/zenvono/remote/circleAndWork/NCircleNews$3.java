/*
 * Gson TypeToken capturing a list of comments for NCircleNews.parseCommentsList.
 */
package com.zenvono.remote.circleAndWork;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class NCircleNews$3 extends TypeToken<ArrayList<NCircleNews$Comments>> {
}
