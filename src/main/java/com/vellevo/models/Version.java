/*
 * Public version record; the constructor sets isnew to 0 and clientallow to "0".
 */
package com.vellevo.models;

public class Version {
	public String version;
	public String msg;
	public String clientallow;
	public int isnew;
	public long id;

	public Version() {
		super();
		this.isnew = 0;
		this.clientallow = "0";
	}
}
