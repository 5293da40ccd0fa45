/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package com.sydato.module.saas.session.model;

public class V2TIMConversationModel {

}
