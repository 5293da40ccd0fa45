/*
 * A Gson TypeToken that describes one FactoryInfoMultiItem object, not a list.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

class GetFactoryBaseInfoParam : TypeToken<FactoryInfoMultiItem>()
