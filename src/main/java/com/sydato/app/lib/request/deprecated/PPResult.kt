package com.sydato.app.lib.request.deprecated

/**
 * The envelope of the old API: {"code": 200, "message": "...", "data": ...}.
 */
class PPResult<T> {
    var code: Int = -1
    var message: String? = null
    var data: T? = null
}
