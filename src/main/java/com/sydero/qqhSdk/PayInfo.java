/*
 * An immutable record of one purchase: price, goods name and id, role id and name, zone, bill
 * number and platform id. The constructor sets every field once and getters read them back;
 * LoginInfo.setPayInfo builds one per call.
 */
package com.sydero.qqhSdk;

public class PayInfo {

	private  int price;
	private  String GoodName;
	private  String roleid;
	private  String roleName;
	private  int zone;
	private int biilNo;
	private int GoodId;
	private int mPlatform;
	/**
	 * The arguments are stored in order; name becomes GoodName, id becomes GoodId and platformId
	 * becomes mPlatform.
	 */
	public PayInfo(int price,String name,String roleid,String roleName,int zone,int biilNo,int id,int platformId) {
		this.price = price;
		this.GoodName = name;
		this.roleid = roleid;
		this.roleName = roleName;
		this.zone = zone;
		this.biilNo = biilNo;
		this.GoodId = id;
		this.mPlatform = platformId;
	}
	public int getPrice() {
		return price;
	}
	
	public String getGoodName() {
		return GoodName;
	}
	
	public String getRoleid() {
		return roleid;
	}
	
	public String getRoleName() {
		return roleName;
	}
	
	public int getZone() {
		return zone;
	}
	
	public int getBiilNo() {
		return biilNo;
	}
	
	public int getGoodId() {
		return GoodId;
	}
   
	public int getPlatformId(){
		return mPlatform;
	}
	
}
