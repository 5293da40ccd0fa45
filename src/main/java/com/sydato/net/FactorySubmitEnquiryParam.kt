/*
 * A Gson TypeToken subclass that captures ResultData<Boolean> as a Type despite generic erasure.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData

class FactorySubmitEnquiryParam : TypeToken<ResultData<Boolean>>()
