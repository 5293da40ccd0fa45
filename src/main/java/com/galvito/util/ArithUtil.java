package com.galvito.util;

import java.math.BigDecimal;

/**
 * Exact money arithmetic on doubles: each operand goes through its decimal string form, so
 * 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
 */
public class ArithUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
