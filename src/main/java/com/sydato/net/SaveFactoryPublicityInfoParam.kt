/*
 * Subclasses Gson's TypeToken to keep ResultData<Boolean> as a concrete runtime Type.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class SaveFactoryPublicityInfoParam : TypeToken<ResultData<Boolean>>()
