/*
 * A Gson TypeToken subclass that captures a list of lists of FactoryInfoMultiItem, so both nesting
 * levels survive erasure.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryAppCooperationInfoParam :
        TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>()
