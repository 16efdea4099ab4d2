/*
 * Keeps session and account state in public mutable fields with no accessors. The constructor
 * makes lat and lng empty strings rather than null, and firstlogin starts true. md5 is static, so
 * one value is shared by all instances.
 */
package com.vellevo.models;

public class UserMod {
	public String TOKEN;
	public Boolean autoupdate;
	public String ECODE;
	public String userno;
	public String password;
	public String SID;
	public long id; // 主键
	public String USERID; // 用户名
	public String NICK;
	public String status; // 当前状态
	public String imei;
	public String domain;
	public String TaoBaoLoginKey;
	public String TaoBaoLoginURL;
	public String TOPSESSION;
	public String lastDayTypeVer;// 上次分类版本号
	public String name;// 账号
	public String lastUpdatemsg;// 上次更新日志
	public String logo;
	public String ifSaveAc;// 保存密码
	public static String md5 = "YOUR_MD5_KEY";// 密钥
	public String saveName;// 保存账号密码
	public String savePwd;

	public String lat;
	public String lng;

	public boolean firstlogin = true;

	public UserMod() {
		super();
		this.lat = "";
		this.lng = "";
	}
}
