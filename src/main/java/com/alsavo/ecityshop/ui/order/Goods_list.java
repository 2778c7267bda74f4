/*
 * Holds one goods entry of an order as plain strings: id, quantity, name, price and logo address.
 * Values are set through the constructor or the setters and read back through the getters. The
 * order fragment reads goods from parsed maps with keys of the same names rather than through this
 * class.
 */
package com.alsavo.ecityshop.ui.order;

/*
 * 商品列表
 * */
public class Goods_list {
    private String goods_id;
    /**
     * Quantity kept as text, as the order list's "number" key supplies it.
     */
    private String number;
    private String goods_name;
    private String goods_price;
    private String goods_logo;

    /**
     * Stores each argument as given, with no checks, so nulls stay null.
     */
    public Goods_list(String goods_id, String number, String goods_name, String goods_price, String goods_logo) {
        this.goods_id = goods_id;
        this.number = number;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_logo = goods_logo;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_id() {
        return this.goods_id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return this.number;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return this.goods_name;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_price() {
        return this.goods_price;
    }

    public void setGoods_logo(String goods_logo) {
        this.goods_logo = goods_logo;
    }

    public String getGoods_logo() {
        return this.goods_logo;
    }
}
