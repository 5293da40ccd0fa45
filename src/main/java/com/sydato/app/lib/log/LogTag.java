/*
 * Enum constants whose names PPLog passes as logger tags through toString().
 */
package com.sydato.app.lib.log;

public enum LogTag {
    im,
    live,
}
