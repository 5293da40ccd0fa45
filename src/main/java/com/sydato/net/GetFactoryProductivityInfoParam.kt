/*
 * A Gson TypeToken subclass that describes grouped FactoryInfoMultiItem rows as a list of lists.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryProductivityInfoParam : TypeToken<ArrayList<ArrayList<FactoryInfoMultiItem>>>()
