package com.galvito.pilaipiwang.doraemonKit

/**
 * A row of the debug panel lists: a name, a value and the record it shows.
 */
class DokitInfoItem(val name: String?, val value: String?) {
    var obj: Any? = null
}
