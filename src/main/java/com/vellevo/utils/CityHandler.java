package com.vellevo.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 res/raw/location.xml (province > city > area, 各带 name、code)。
 * type 1: 全部省份; type 2: provinceName 省下的城市; type 3: cityName 市下的区县
 * (provinceName 已设时只在该省内找)。名称进 getXxxList(), 对应编码进 code_list_xxx。
 */
public class CityHandler extends DefaultHandler {
	/** 列城市/区县时所在的省份名 */
	public static String provinceName;
	/** 列区县时所在的城市名 */
	public static String cityName;

	public List<String> code_list_province = new ArrayList<String>();
	public List<String> code_list_city = new ArrayList<String>();
	public List<String> code_list_area = new ArrayList<String>();

	private final int type;
	private final List<String> provinceList = new ArrayList<String>();
	private final List<String> cityList = new ArrayList<String>();
	private final List<String> areaList = new ArrayList<String>();
	private String currentProvince;
	private String currentCity;

	public CityHandler(int type) {
		this.type = type;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		String name = attributes.getValue("name");
		String code = attributes.getValue("code");
		if ("province".equals(tag)) {
			currentProvince = name;
			if (type == 1) {
				provinceList.add(name);
				code_list_province.add(code);
			}
		} else if ("city".equals(tag)) {
			currentCity = name;
			if (type == 2 && name != null && currentProvince != null && currentProvince.equals(provinceName)) {
				cityList.add(name);
				code_list_city.add(code);
			}
		} else if ("area".equals(tag)) {
			if (type == 3 && currentCity != null && currentCity.equals(cityName)
					&& (provinceName == null || provinceName.equals(currentProvince))) {
				areaList.add(name);
				code_list_area.add(code);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("province".equals(tag)) {
			currentProvince = null;
		} else if ("city".equals(tag)) {
			currentCity = null;
		}
	}

	public List getProvinceList() {
		return provinceList;
	}

	public List getCityList() {
		return cityList;
	}

	public List getAreaList() {
		return areaList;
	}
}
