/*
 * Holds one mutable Boolean; @JvmOverloads gives Java callers a no-argument constructor defaulting
 * to false.
 */
package com.galvito.pilaipiwang.model.live

class Flag @JvmOverloads constructor(var flag: Boolean = false)
