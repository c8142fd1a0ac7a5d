/*
 * Carries one order as reported by a pay channel, with its user, order numbers, item, amount and
 * status details. The fields are public and also have getters and setters. Unlike OrderDbInfo, the
 * setters return void, so they cannot be chained and each value is set with its own statement.
 */
package com.bravitor.gamesdk.data;

public class ThirdOrderInfo {
    public String userId;
    public String order;
    public String channelOrderId; //管道订单号
    public String itemId; //商品id
    public String itemName; //商品name;
    /**
     * The price is kept as text, unlike the double in OrderDbInfo, so any arithmetic needs it
     * parsed first.
     */
    public String price; //价格;
    public String report;
    public String currency;
    public int count; //商品数量;
    public int state; //订单状态;
    public String time; //时间;
    public String payCode; //支付code;

    /**
     * Until they are set, the string fields stay null and count and state stay zero.
     */
    public  ThirdOrderInfo(){

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public String toString() {
        // Prints count and state last, after payCode, which differs from the declaration order;
        // these two numbers have no quotes and the string fields are quoted.
        return "ThirdOrderInfo{" +
                "userId='" + userId + '\'' +
                ", order='" + order + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", price='" + price + '\'' +
                ", report='" + report + '\'' +
                ", currency='" + currency + '\'' +
                ", time='" + time + '\'' +
                ", payCode='" + payCode + '\'' +
                ", count=" + count +
                ", state=" + state +
                '}';
    }
}
