/*
 * Holds only the drawable resource id that AssignVipCustomerAdapter displays.
 */
package com.sydato.module.buyer.adapter

class VipServiceBean(var resId: Int)
