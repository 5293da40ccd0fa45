/*
 * Subclassing TypeToken keeps ResultData<Boolean> available to Gson as a full generic Type.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class SaveFactoryCooperationInfoParam : TypeToken<ResultData<Boolean>>()
