/*
 * Carries the outcome of one purchase as a mutable bean: a product id and name, a price and a pay
 * SDK type, filled through setters and read through getters, with toString joining all four fields
 * for logging.
 */
package com.a.q.aq.domain;

/**
 * 支付结果, handed to IAQSDKListener.onPayResult. The price is in cents.
 */
public class AQPayResult {

    private String productID;
    private String productName;
    /**
     * Stays 0 until setPrice is called, since the no-argument constructor sets nothing.
     */
    private int price;
    private int paySdkType;

    public AQPayResult() {
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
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

    public int getPaySdkType() {
        return paySdkType;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }

    @Override
    public String toString() {
        return "AQPayResult{productID=" + productID + ", productName=" + productName + ", price=" + price
                + ", paySdkType=" + paySdkType + "}";
    }
}
