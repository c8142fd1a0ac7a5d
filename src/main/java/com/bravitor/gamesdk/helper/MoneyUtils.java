/*
 * Converts cents to dollars by moving the decimal point: 1999.0 becomes 19.99.
 */
package com.bravitor.gamesdk.helper;

import java.math.BigDecimal;

public class MoneyUtils {

    public static Double getDollarMoney(Double moneyCents) {
        return BigDecimal.valueOf(moneyCents).movePointLeft(2).doubleValue();
    }
}
