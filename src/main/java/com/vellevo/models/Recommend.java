package com.vellevo.models;

/**
 * 产品黄页列表的一项。
 */
public class Recommend {
	private int id;
	private String pname;
	private String pdesc;
	private String price;
	private String purl;
	private String sellarea;
	private String selltype;
	private String tebiedesc;
	private String type_id;
	private String userid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPname() {
		return pname == null ? "" : pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPdesc() {
		return pdesc == null ? "" : pdesc;
	}

	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}

	public String getPrice() {
		return price == null ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPurl() {
		return purl == null ? "" : purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getSellarea() {
		return sellarea == null ? "" : sellarea;
	}

	public void setSellarea(String sellarea) {
		this.sellarea = sellarea;
	}

	public String getSelltype() {
		return selltype == null ? "" : selltype;
	}

	public void setSelltype(String selltype) {
		this.selltype = selltype;
	}

	public String getTebiedesc() {
		return tebiedesc == null ? "" : tebiedesc;
	}

	public void setTebiedesc(String tebiedesc) {
		this.tebiedesc = tebiedesc;
	}

	public String getType_id() {
		return type_id == null ? "" : type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getUserid() {
		return userid == null ? "" : userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}


}
