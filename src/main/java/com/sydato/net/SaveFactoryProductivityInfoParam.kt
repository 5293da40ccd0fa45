/*
 * A Gson TypeToken subclass that captures ResultData<Boolean> so the Boolean argument survives
 * erasure.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class SaveFactoryProductivityInfoParam : TypeToken<ResultData<Boolean>>()
