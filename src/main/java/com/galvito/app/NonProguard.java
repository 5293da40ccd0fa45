package com.galvito.app;

/**
 * app 包中所有类不能被proguard混淆
 */
public interface NonProguard {
}
