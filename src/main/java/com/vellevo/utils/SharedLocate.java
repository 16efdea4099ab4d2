/*
 * Stores the located province, city, district, address and coordinates in the "location"
 * preferences file, one key per setter, and each getter reads its key back. Each setter commits
 * synchronously through its own edit, and unset strings read as "".
 */
package com.vellevo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedLocate {
	SharedPreferences shared;
	public SharedLocate(Context context) {
		shared=context.getSharedPreferences("location", Context.MODE_PRIVATE);
	}

	/*存取定位所得省份、城市等信息的SharedPreferences*/
	public	void setCity(String city){
		shared.edit().putString("city", city).commit();
	}
	public void setDistrict(String district){
		shared.edit().putString("district", district).commit();
	}
	/**
	 * Writes the "province" key, whatever the parameter is named.
	 */
	public void setProvince(String city){
		shared.edit().putString("province", city).commit();
	}
	public void setAddress(String address){
		shared.edit().putString("address", address).commit();
	}
	public void setLongitude(double longitude){
		// Coordinates are stored as text through String.valueOf, so 116.4 becomes "116.4", and the
		// getters parse them back.
		shared.edit().putString("longitude", String.valueOf(longitude)).commit();
	}
	public void setLatitude(double latitude){
		shared.edit().putString("latitude", String.valueOf(latitude)).commit();
	}
	public String getCity(){
		return shared.getString("city", "");
	}
	public String getDistrict(){
		return shared.getString("district", "");
	}
	public String getProvince(){
		return shared.getString("province", "");
	}
	public double getLatitude(){
		// An unset coordinate reads as "0", giving 0.0. A stored non-numeric string would make
		// Double.valueOf throw NumberFormatException.
		String  value=shared.getString("latitude", "0");
		return Double.valueOf(value);
	}
	public double getLongitude(){
		String value=shared.getString("longitude", "0");
		return Double.valueOf(value);
	}
	public String getAddress(){

		return shared.getString("address", "");
	}
}
