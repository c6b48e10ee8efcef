// Stand-in for the channel SDK's order, which can't be had here.
package com.mangofunuc.entity;

public class OrderInfo {

	private String goodsID;
	private String goodsName;
	private String cpOrderID;
	private int count;
	private int amount;
	private int price;
	private String extrasParams;

	public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
	public void setCount(int count) { this.count = count; }
	public void setAmount(int amount) { this.amount = amount; }
	public void setPrice(int price) { this.price = price; }
	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

	public String getCpOrderID() { return cpOrderID; }
	public String getExtrasParams() { return extrasParams; }

	@Override
	public String toString() {
		return "order " + cpOrderID + ": " + count + " x " + goodsID + " " + goodsName + " at " + price + ", " + amount + " in all";
	}
}
