/*
 * Holds one stored order record with its identifiers, payment status, retry count and price. The
 * record is filled through setters that return the object, so calls can be chained. The getters
 * for the order and state fields use snake_case names that match the labels in toString.
 */
package com.bravitor.gamesdk.data;

public class OrderDbInfo {
    public String sdkOrder;

    public String channelOrder;

    //pay_state	支付状态
    public int payState;

    public String signature;

    //retry	重试次数
    public int retry;

    public String userid;

    public String ext;

    //report	上报参数
    public String report;

    //currency	币种
    public String currency;

    //price	金额
    public double price;

    public OrderDbInfo() {
    }

    /**
     * The getters use underscores while the setters use camel case, so JavaBeans introspection
     * sees sdk_order and sdkOrder as two separate properties.
     */
    public String getSdk_order() {
        return sdkOrder;
    }

    /**
     * Each setter returns this, so a record can be built in one expression, e.g. new
     * OrderDbInfo().setSdkOrder(a).setRetry(0).setPrice(0.99).
     */
    public OrderDbInfo setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
        return this;
    }

    public String getChannel_order() {
        return channelOrder;
    }

    public OrderDbInfo setChannelOrder(String channelOrder) {
        this.channelOrder = channelOrder;
        return this;
    }

    public int getPay_state() {
        return payState;
    }

    public OrderDbInfo setPayState(int payState) {
        this.payState = payState;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public OrderDbInfo setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public int getRetry() {
        return retry;
    }

    public OrderDbInfo setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public String getUserid() {
        return userid;
    }

    public OrderDbInfo setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public OrderDbInfo setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public String getReport() {
        return report;
    }

    public OrderDbInfo setReport(String report) {
        this.report = report;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderDbInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Price is a double here, while ThirdOrderInfo stores its price as a String.
     */
    public OrderDbInfo setPrice(double price) {
        this.price = price;
        return this;
    }

    @Override
    public String toString() {
        // Labels use snake_case names and not the field names, e.g. sdk_order='A1', pay_state=1; a
        // null string field prints as 'null' inside the quotes.
        return "OrderDbInfo{" +
                "sdk_order='" + sdkOrder + '\'' +
                ", channel_order='" + channelOrder + '\'' +
                ", pay_state=" + payState +
                ", signature='" + signature + '\'' +
                ", retry=" + retry +
                ", userid='" + userid + '\'' +
                ", ext='" + ext + '\'' +
                ", report='" + report + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                '}';
    }
}
