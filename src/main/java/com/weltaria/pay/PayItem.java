/*
 * One product from the pay config, read through getters only.
 */
package com.weltaria.pay;

/**
 * payConfig.json 中的一个商品
 */
public class PayItem {
    private String sku;
    private String name;
    private String desc;
    private float price;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Defaults to 0.0 on an item with no price set.
     */
    public float getPrice() {
        return price;
    }
}
