package com.vellevo.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脉列表中的一个用户。所有 get 方法都不返回 null(缺少时为 "")。
 */
public class UserInfo {
	private String id = "";
	private String img = "";
	private String username = "";
	private String citys = "";
	private String areas = "";
	private String distance = "";
	private String type = "";
	private String zhiwu = "";
	private String address = "";
	private String isqq = "";
	private String qq = "";
	private String istel = "";
	private String need = "";
	private String gongying = "";
	private String phone = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img == null ? "" : img;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username == null ? "" : username;
	}

	public String getCitys() {
		return citys;
	}

	public void setCitys(String citys) {
		this.citys = citys == null ? "" : citys;
	}

	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas == null ? "" : areas;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance == null ? "" : distance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public String getZhiwu() {
		return zhiwu;
	}

	public void setZhiwu(String zhiwu) {
		this.zhiwu = zhiwu == null ? "" : zhiwu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address == null ? "" : address;
	}

	public String getIsqq() {
		return isqq;
	}

	public void setIsqq(String isqq) {
		this.isqq = isqq == null ? "" : isqq;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq == null ? "" : qq;
	}

	public String getIstel() {
		return istel;
	}

	public void setIstel(String istel) {
		this.istel = istel == null ? "" : istel;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need == null ? "" : need;
	}

	public String getGongying() {
		return gongying;
	}

	public void setGongying(String gongying) {
		this.gongying = gongying == null ? "" : gongying;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone == null ? "" : phone;
	}

	/**
	 * 解析 sjmp_mian.ashx 人脉列表的 ds 数组: id, logo_url, u_name, city, area, distance,
	 * trade_name, job_id, address, isqq, u_qq, istel, need, supply, u_phone。
	 */
	public static List<UserInfo> parse(JSONArray array) throws JSONException {
		List<UserInfo> list = new ArrayList<UserInfo>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			UserInfo u = new UserInfo();
			u.setId(str(o, "id"));
			u.setImg(str(o, "logo_url"));
			u.setUsername(str(o, "u_name"));
			u.setCitys(str(o, "city"));
			u.setAreas(str(o, "area"));
			u.setDistance(o.has("distance") ? str(o, "distance") : str(o, "dis"));
			u.setType(str(o, "trade_name"));
			u.setZhiwu(str(o, "job_id"));
			u.setAddress(str(o, "address"));
			u.setIsqq(str(o, "isqq"));
			u.setQq(str(o, "u_qq"));
			u.setIstel(str(o, "istel"));
			u.setNeed(str(o, "need"));
			u.setGongying(str(o, "supply"));
			u.setPhone(str(o, "u_phone"));
			list.add(u);
		}
		return list;
	}

	private static String str(JSONObject o, String key) {
		return o.isNull(key) ? "" : o.optString(key, "");
	}
}
