/*
 * Gson type token for reading a JSON array into ArrayList<String>.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.google.gson.reflect.TypeToken

class CateSizeTypeToken : TypeToken<ArrayList<String>>()
