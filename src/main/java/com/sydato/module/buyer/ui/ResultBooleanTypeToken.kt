/*
 * A TypeToken subclass keeps ResultData<Boolean> at runtime so Gson can parse it.
 */
package com.sydato.module.buyer.ui

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class ResultBooleanTypeToken : TypeToken<ResultData<Boolean>>() {
}
