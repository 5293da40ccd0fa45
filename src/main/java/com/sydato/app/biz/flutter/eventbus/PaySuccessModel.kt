/*
 * Serializable marker with no fields, carried by PaySuccessModelEvent.
 */
package com.sydato.app.biz.flutter.eventbus

import java.io.Serializable

class PaySuccessModel : Serializable
