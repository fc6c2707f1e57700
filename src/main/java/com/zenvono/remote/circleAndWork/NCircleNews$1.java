/*
 * Gson TypeToken capturing ArrayList<String> for NCircleNews.parseStringList despite erasure.
 */
package com.zenvono.remote.circleAndWork;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class NCircleNews$1 extends TypeToken<ArrayList<String>> {
}
