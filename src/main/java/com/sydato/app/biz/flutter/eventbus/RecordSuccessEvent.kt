/*
 * Event wrapping a RecordSuccessModel; equality follows the model's, which is identity.
 */
package com.sydato.app.biz.flutter.eventbus

data class RecordSuccessEvent(val model: RecordSuccessModel)
