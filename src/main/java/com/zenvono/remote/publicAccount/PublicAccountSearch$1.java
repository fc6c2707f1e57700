/*
 * Gson TypeToken that captures an ArrayList of search responses, so the generic element type
 * survives erasure.
 */
package com.zenvono.remote.publicAccount;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class PublicAccountSearch$1 extends TypeToken<ArrayList<PublicAccountSearch$Response>> {}
