/*
 * Holds one payment request as plain strings: amount, currency, pay way, product id and product
 * description, each read and set through its own accessor pair with no checks.
 */
package com.nortevan.bean;

/**
 * An order the game asks to pay.
 */
public class GoatQueryOrder {

    /**
     * Kept as text, so the amount passes on exactly as the game wrote it, with no number parsing.
     */
    private String amount;
    private String currency;
    private String payWay;
    private String skuDesc;
    private String skuId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }
}
