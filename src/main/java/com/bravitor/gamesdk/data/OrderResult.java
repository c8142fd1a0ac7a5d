/*
 * Pairs an order identifier with an integer state, holding no logic.
 */
package com.bravitor.gamesdk.data;

public class OrderResult {
    public String order;
    public int state;
}
