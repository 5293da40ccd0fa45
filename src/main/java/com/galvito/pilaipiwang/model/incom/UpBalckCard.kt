/*
 * Holds bank card account details as strings that default to empty; the class is open for
 * subclassing and Serializable for Java serialisation.
 */
package com.galvito.pilaipiwang.model.incom

import java.io.Serializable

open class UpBalckCard(
       var cardId: String  = "",
       var type: String = "",
       var accountName: String = "",
       var bankId: String = "",
       var branchName: String = "",
       var regionId: String = "",
       var cardNo: String = "",
       var bankName: String = "") : Serializable
