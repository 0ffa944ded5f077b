/*
 * Read-only holder for a branch's name, address, phone, logo and coordinates, with latitude and
 * longitude kept as strings. Having only getters, its private fields can be set only by
 * reflection.
 */
package com.veldania.souyue.trade.model;

/**
 * 分支机构
 */
public class CompanyInfo {
	private String name;
	private String address;
	private String tel;
	private String logo;
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getLogo() {
		return logo;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}
}
