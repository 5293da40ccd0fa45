/*
 * Deprecated pair of public name and account strings, both starting empty.
 */
package com.galvito.pilaipiwang.model.incom;

/**
 * 提现页面的历史记录实体
 */
@Deprecated
public class WithdrawHistory {
    public String name = "";
    public String account = "";
}
