/*
 * Holds one route path constant under the "/buyer/" prefix.
 */
package com.sydato.ppbase.arouter;

public class BuyerRouterPath {
    public static final String PATH_TEST_BUYER = "/buyer/testsdfds/";
}
