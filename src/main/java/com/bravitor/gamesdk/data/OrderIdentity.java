package com.bravitor.gamesdk.data;

/**
 * Keys identifying one order: user, order number, channel order number and item.
 */
public class OrderIdentity {
    public String userId;
    public String channelOrderId; //管道订单号
    public String order; //订单号
    public String itemId; //商品id
}
