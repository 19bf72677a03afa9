/*
 * A mutable holder the game fills field by field before a purchase. No setter checks its value, so
 * any field never set is null, or 0 for the price. toString joins every field into one line for
 * logs.
 */
package com.a.q.aq.domain;

/**
 * 支付参数 (filled by the game). The price is in cents.
 */
public class AQPayParams {

    private String productId;
    private String productName;
    /**
     * An int, so it holds whole units only. Counted in cents, as the class comment says, 4.99 is
     * stored as 499, and the largest value an int can hold is 2147483647.
     */
    private int price;
    private String currency;
    private String extension;
    private String payNotifyUrl;
    private String orderID;
    private String paySdk;

    public AQPayParams() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order; a null field appears as the word null.
        return "AQPayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", currency=" + currency + ", extension=" + extension + ", payNotifyUrl=" + payNotifyUrl
                + ", orderID=" + orderID + ", paySdk=" + paySdk + "}";
    }
}
