/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.galvito.pilaipiwang.net.buyer;

public class GroupApi {
}
