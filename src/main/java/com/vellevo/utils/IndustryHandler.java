package com.vellevo.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 res/raw/type.xml (type > item, 各带 name、code)。
 * parentTypeName 为 null 时列出一级行业, 否则列出该行业下的子项。
 * 每次解析得到的编码按顺序放进新的 listCode。
 */
public class IndustryHandler extends DefaultHandler {
	/** 要列子项的一级行业名; null 表示列一级行业 */
	public static String parentTypeName;
	/** 最近一次解析结果的编码, 与 getNameList() 一一对应 */
	public static List<String> listCode = new ArrayList<String>();

	private final List<String> nameList = new ArrayList<String>();
	private final List<String> codes = new ArrayList<String>();
	private String currentType;

	public IndustryHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		listCode = codes;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		String name = attributes.getValue("name");
		String code = attributes.getValue("code");
		if ("type".equals(tag)) {
			currentType = name;
			if (parentTypeName == null) {
				nameList.add(name);
				codes.add(code);
			}
		} else if ("item".equals(tag)) {
			if (parentTypeName != null && parentTypeName.equals(currentType)) {
				nameList.add(name);
				codes.add(code);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName != null && localName.length() > 0 ? localName : qName;
		if ("type".equals(tag)) {
			currentType = null;
		}
	}

	public List<String> getNameList() {
		return nameList;
	}
}
