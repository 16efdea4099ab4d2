package com.vellevo.models;

/**
 * id/名称 对(地区, 行业分类)。
 */
public class City {
	private long id;
	private String aname;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAname() {
		return aname == null ? "" : aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}


}
