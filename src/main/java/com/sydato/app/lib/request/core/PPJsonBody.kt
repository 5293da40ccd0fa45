package com.sydato.app.lib.request.core

import java.io.Serializable

/**
 * Base of the request beans a JavaParam sends as its JSON body (JavaParam.putRequestBean): Gson
 * writes the subclass's fields.
 */
open class PPJsonBody : Serializable
