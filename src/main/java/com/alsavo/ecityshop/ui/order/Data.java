/*
 * Holds one order as plain string fields plus its goods as a list of string maps; the constructor
 * sets them all at once, and getters and setters read or replace them one at a time. The field
 * names match keys that the order list fragments read from each parsed order map, such as
 * order_id, consignee, area, street_name, address, create_time and order_price. No value is
 * checked or converted, so each one, null included, is stored and returned as given.
 */
package com.alsavo.ecityshop.ui.order;

import java.util.List;
import java.util.Map;

public class Data {
	
	private String order_id;
	private String consignee;
	private String area;
	private String address;
	/**
	 * Kept as text; the fragments read the same key as whole seconds and multiply it by 1000
	 * before formatting it.
	 */
	private String create_time;
	private String goods_price;
	private String order_price;
	private String coupon_value;
	private String is_need_delivery;
	private String delivery_status;
	private String status;
	private String street_id;
	private String street_name;

	/**
	 * Each map is one goods entry; the fragments read goods_logo, goods_name, goods_price and
	 * number from such entries.
	 */
	private List<Map<String, String>> goods_list;
	
	
	/**
	 * Takes the fields in declaration order; because all but the last are String, two swapped
	 * arguments still compile.
	 */
	public Data(String order_id, String consignee, String area,
			String address, String create_time, String goods_price,
			String order_price, String coupon_value,
			String is_need_delivery, String delivery_status, String status,
			String street_id, String street_name,
			List<Map<String, String>> goods_list) {
		super();
		this.order_id = order_id;
		this.consignee = consignee;
		this.area = area;
		this.address = address;
		this.create_time = create_time;
		this.goods_price = goods_price;
		this.order_price = order_price;
		this.coupon_value = coupon_value;
		this.is_need_delivery = is_need_delivery;
		this.delivery_status = delivery_status;
		this.status = status;
		this.street_id = street_id;
		this.street_name = street_name;
		this.goods_list = goods_list;
	}


	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}


	public String getOrder_id() {
		return order_id;
	}


	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}


	public String getConsignee() {
		return consignee;
	}


	public void setArea(String area) {
		this.area = area;
	}


	public String getArea() {
		return area;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getAddress() {
		return address;
	}


	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen through this
	 * object.
	 */
	public List<Map<String, String>> getGoods_list() {
		return goods_list;
	}


	/**
	 * Keeps the caller's list reference as it is.
	 */
	public void setGoods_list(List<Map<String, String>> goods_list) {
		this.goods_list = goods_list;
	}


	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


	public String getCreate_time() {
		return create_time;
	}


	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}


	public String getGoods_price() {
		return goods_price;
	}


	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}


	public String getOrder_price() {
		return order_price;
	}


	public void setCoupon_value(String coupon_value) {
		this.coupon_value = coupon_value;
	}


	public String getCoupon_value() {
		return coupon_value;
	}


	public void setIs_need_delivery(String is_need_delivery) {
		this.is_need_delivery = is_need_delivery;
	}


	public String getIs_need_delivery() {
		return is_need_delivery;
	}


	public void setDelivery_status(String delivery_status) {
		this.delivery_status = delivery_status;
	}


	public String getDelivery_status() {
		return delivery_status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getStatus() {
		return status;
	}


	public void setStreet_id(String street_id) {
		this.street_id = street_id;
	}


	public String getStreet_id() {
		return street_id;
	}


	public void setStreet_name(String street_name) {
		this.street_name = street_name;
	}


	public String getStreet_name() {
		return street_name;
	}
}
