/*
 * Subclassing TypeToken keeps the two-level FactoryInfoMultiItem list type available to Gson at
 * runtime.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryMachineBaseInfoParam :
        TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>()
