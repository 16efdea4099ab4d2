/*
 * Plain holder for one APN configuration row, whose fields are all listed by toString.
 */
package com.brasanix.base;

/**
 * 用于存放cmwap的apn配置数据的类
 */
public final class ApnNode {
    private String name;
    private String apn;
    private int apnId;// apn属性在数据表中的“_id”
    private String proxy;
    private int port;
    private String user;
    private String server;
    private String password;
    private String mmsc;
    private String mmsProxy;// 彩信
    private String mmsPort;// 彩信
    /**
     * Mobile country code; mnc below is the mobile network code.
     */
    private String mcc;
    private String mnc;
    private String numeric;
    private String type;// 类型

    /**
     * Fields keep their Java defaults: null strings and zero numbers.
     */
    public ApnNode() {
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, with apnId shown under the label "id".
        return "ApnNode [name=" + name + ", apn=" + apn + ", id=" + apnId + ", proxy=" + proxy + ", port=" + port
                        + ", user=" + user + ", server=" + server + ", password=" + password + ", mmsc=" + mmsc
                        + ", mmsproxy=" + mmsProxy + ", mmsport=" + mmsPort + ", mcc=" + mcc + ", mnc=" + mnc
                        + ", numeric=" + numeric + ", type=" + type + "]";
    }

}
