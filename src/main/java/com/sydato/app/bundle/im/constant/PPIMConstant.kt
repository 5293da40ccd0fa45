/*
 * Declares PPIMConstant as an empty singleton object with no members.
 */
package com.sydato.app.bundle.im.constant

object PPIMConstant
