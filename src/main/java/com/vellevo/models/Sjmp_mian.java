/*
 * Carries one profile record as a flat set of string fields, with one getter and one setter per
 * field. No method checks, trims or converts anything, so every field is null until set. Flags,
 * coordinates and times are all text that callers must parse themselves. No field depends on
 * another, so the setters can run in any order.
 */
package com.vellevo.models;

public class Sjmp_mian {
	/**
	 * Every field is a String, including the id, so ids compare as text: "007" and "7" are
	 * different ids here.
	 */
	private String id;
	/**
	 * Held as text rather than boolean, and any string is accepted, so whatever values the source
	 * sends pass through unchanged.
	 */
	private String is_company;
	private String company;
	private String company_profile;
	private String company_url;
	private String trade_id;
	private String department;
	private String job_id;
	private String city;
	private String area;
	private String address;
	private String supply;
	private String need;
	private String zhaopin;
	private String u_qianz;
	private String u_phone;
	/**
	 * Stored and returned exactly as given, with no hashing or masking applied by this class.
	 */
	private String u_pwd;
	private String u_qq;
	private String u_email;
	private String u_name;
	/**
	 * lon/lat and currlon/currlat are two separate coordinate pairs kept as strings, and setting
	 * one pair leaves the other untouched.
	 */
	private String lon;
	private String lat;
	private String currlon;
	private String currlat;
	/**
	 * Like the other is and is_ fields, this is free text with no default, so a missing value
	 * reads as null, not false.
	 */
	private String is_vip;
	/**
	 * The time is stored as a string, so ordering records by it works only if the source uses a
	 * sortable format.
	 */
	private String addtime;
	private String logo_url;
	private String templet_id;// 模板ID
	private String templet_url;// 模板地址
	/**
	 * rcode and talkid are opaque strings passed through without interpretation.
	 */
	private String rcode;
	private String talkid;

	/**
	 * channelid and the three flags after it are plain strings, grouped apart from the fields
	 * above but handled the same way.
	 */
	private String channelid;
	private String istel;
	private String isqq;
	private String isemail;

	/**
	 * Getters return the field reference directly; since String is immutable, callers cannot
	 * change the stored value through it.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Setters overwrite without checks, so passing null clears a field and an empty string is kept
	 * as empty.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getIs_company() {
		return is_company;
	}

	public void setIs_company(String is_company) {
		this.is_company = is_company;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany_profile() {
		return company_profile;
	}

	public void setCompany_profile(String company_profile) {
		this.company_profile = company_profile;
	}

	public String getCompany_url() {
		return company_url;
	}

	public void setCompany_url(String company_url) {
		this.company_url = company_url;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getJob_id() {
		return job_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSupply() {
		return supply;
	}

	public void setSupply(String supply) {
		this.supply = supply;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getZhaopin() {
		return zhaopin;
	}

	public void setZhaopin(String zhaopin) {
		this.zhaopin = zhaopin;
	}

	public String getU_qianz() {
		return u_qianz;
	}

	public void setU_qianz(String u_qianz) {
		this.u_qianz = u_qianz;
	}

	public String getU_phone() {
		return u_phone;
	}

	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}

	public String getU_pwd() {
		return u_pwd;
	}

	public void setU_pwd(String u_pwd) {
		this.u_pwd = u_pwd;
	}

	public String getU_qq() {
		return u_qq;
	}

	public void setU_qq(String u_qq) {
		this.u_qq = u_qq;
	}

	public String getU_email() {
		return u_email;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getCurrlon() {
		return currlon;
	}

	public void setCurrlon(String currlon) {
		this.currlon = currlon;
	}

	public String getCurrlat() {
		return currlat;
	}

	public void setCurrlat(String currlat) {
		this.currlat = currlat;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getLogo_url() {
		return logo_url;
	}

	/**
	 * Stores the URL text only; nothing here loads or validates it.
	 */
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getTemplet_id() {
		return templet_id;
	}

	public void setTemplet_id(String templet_id) {
		this.templet_id = templet_id;
	}

	public String getTemplet_url() {
		return templet_url;
	}

	public void setTemplet_url(String templet_url) {
		this.templet_url = templet_url;
	}

	public String getRcode() {
		return rcode;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	public String getTalkid() {
		return talkid;
	}

	public void setTalkid(String talkid) {
		this.talkid = talkid;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getIstel() {
		return istel;
	}

	public void setIstel(String istel) {
		this.istel = istel;
	}

	public String getIsqq() {
		return isqq;
	}

	public void setIsqq(String isqq) {
		this.isqq = isqq;
	}

	public String getIsemail() {
		return isemail;
	}

	public void setIsemail(String isemail) {
		this.isemail = isemail;
	}

}
