/*
 * A Gson TypeToken subclass that captures nested ArrayList<ArrayList<FactoryInfoMultiItem>>, so
 * the inner element type survives erasure.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryComprehensiveInfoParam :
        TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>()
