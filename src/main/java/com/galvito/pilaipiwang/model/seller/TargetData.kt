/*
 * Holds a service target's data, name and type as mutable strings.
 */
package com.galvito.pilaipiwang.model.seller

data class TargetData(var serviceTargetData:String = "",var serviceTargetName:String = "",var serviceTargetType:String = "")
