/*
 * A Gson TypeToken subclass that captures a flat ArrayList of FactoryInfoMultiItem as a runtime
 * Type.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryAssemblyLineParam : TypeToken<ArrayList<FactoryInfoMultiItem>>()
