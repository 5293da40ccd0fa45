/*
 * Holds a list of FactoryInfoMultiItem form fields as one object.
 */
package com.sydato.module.factory.management.model

import java.util.ArrayList

class FactoryList(
    var list: ArrayList<FactoryInfoMultiItem> = arrayListOf()
) {

}
