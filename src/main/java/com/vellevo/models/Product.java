package com.vellevo.models;

/**
 * 产品(sjmp_product.ashx / getprobyuid.ashx 的一行, 由 Gson 解析); 取值为 null 时返回 ""。
 */
public class Product {
	private String id;
	private String pid;
	private String userid;
	private String pname;
	private String pdesc;
	private String tebiedesc;
	private String selltype;
	private String price;
	private String sellarea;
	private String type_id;
	private String purl;
	private String weburl;
	private String trade_name;
	private String addtime;

	public String getId() {
		return id == null ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid == null ? "" : pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUserid() {
		return userid == null ? "" : userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getTebiedesc() {
		return tebiedesc == null ? "" : tebiedesc;
	}

	public void setTebiedesc(String tebiedesc) {
		this.tebiedesc = tebiedesc;
	}

	public String getSelltype() {
		return selltype == null ? "" : selltype;
	}

	public void setSelltype(String selltype) {
		this.selltype = selltype;
	}

	public String getPrice() {
		return price == null ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSellarea() {
		return sellarea == null ? "" : sellarea;
	}

	public void setSellarea(String sellarea) {
		this.sellarea = sellarea;
	}

	public String getType_id() {
		return type_id == null ? "" : type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getPurl() {
		return purl == null ? "" : purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public String getWeburl() {
		return weburl == null ? "" : weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getTrade_name() {
		return trade_name == null ? "" : trade_name;
	}

	public void setTrade_name(String trade_name) {
		this.trade_name = trade_name;
	}

	public String getAddtime() {
		return addtime == null ? "" : addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}


}
