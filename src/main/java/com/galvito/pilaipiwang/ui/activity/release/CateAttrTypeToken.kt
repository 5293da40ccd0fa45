/*
 * Gson type token that keeps ArrayList<NewAttrModel> as the generic type at runtime.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.upload.NewAttrModel

class CateAttrTypeToken : TypeToken<ArrayList<NewAttrModel>>()
