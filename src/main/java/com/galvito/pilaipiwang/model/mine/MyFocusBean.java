/*
 * An empty model class that holds no fields and no behavior.
 */
package com.galvito.pilaipiwang.model.mine;

public class MyFocusBean {
}
