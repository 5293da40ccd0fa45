/*
 * Serializable type with no fields or behaviour of its own.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import java.io.Serializable

class LivePreModel  : Serializable
