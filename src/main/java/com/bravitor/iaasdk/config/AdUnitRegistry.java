/*
 * Holds the latest parsed AdUnit list; null until a parse succeeds.
 */
package com.bravitor.iaasdk.config;

import java.util.ArrayList;

public class AdUnitRegistry {
    public static ArrayList adUnits = null;
}
