/*
 * Public class with no fields, constructors or methods declared.
 */
package com.sydato.app.lib.engine;

public class PPGlideEngine {
}
