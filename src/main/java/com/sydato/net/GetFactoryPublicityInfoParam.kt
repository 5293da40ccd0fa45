/*
 * A Gson TypeToken subclass that captures ArrayList<ArrayList<FactoryInfoMultiItem>>, keeping the
 * inner item type at runtime.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryPublicityInfoParam :
        TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>()
