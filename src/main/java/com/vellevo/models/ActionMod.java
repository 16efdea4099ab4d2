package com.vellevo.models;

/**
 * 用户操作记录(本地表 wifi_useraction 的一行)。
 */
public class ActionMod {
	private String id;
	private String imei;
	private String action;
	private String dateline;
	private String actionmemo;

	public String getId() {
		return id == null ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImei() {
		return imei == null ? "" : imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAction() {
		return action == null ? "" : action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDateline() {
		return dateline == null ? "" : dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getActionmemo() {
		return actionmemo == null ? "" : actionmemo;
	}

	public void setActionmemo(String actionmemo) {
		this.actionmemo = actionmemo;
	}


}
