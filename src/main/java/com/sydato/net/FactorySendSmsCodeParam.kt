/*
 * Subclasses Gson's TypeToken so ResultData<Boolean> stays readable as a runtime Type.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class FactorySendSmsCodeParam : TypeToken<ResultData<Boolean>>()
