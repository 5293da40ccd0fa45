/*
 * A Gson TypeToken subclass that captures an ArrayList of ConsultManagerModel as a runtime Type.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.consult.model.ConsultManagerModel

class RequestConsultManagerListParam :
        TypeToken<ArrayList<ConsultManagerModel>>()
