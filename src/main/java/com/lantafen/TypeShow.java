/*
 * Fills a two-column type picker from the raw XML resource "type". The left list holds the first
 * parse's names, and the right list holds names parsed for the selected left entry. A tap on the
 * right list reports the name and its code to the registered listener. Both columns come from the
 * same parseXml; the static IndustryHandler.parentTypeName, set before each parse (null for the
 * left column, the chosen name for the right), is the only input that differs.
 */
package com.lantafen;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellevo.R;
import com.vellevo.utils.IndustryHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TypeShow {
	/**
	 * Static, so the latest setOnSelected applies to every instance; it must be set before any
	 * right-column tap is delivered.
	 */
	static OnSelecteTypeListener mListener;

	/**
	 * 设置标签列表，xml文件解析为两列列表
	 * @param mContext
	 * @param list1
	 * @param list2
	 */
	public void showTyleList(final Context mContext,final ListView list1, final ListView list2) {
		IndustryHandler.parentTypeName = null;
		final List<String> types = parseXml(mContext);
		final WindowAdapter adapter = new WindowAdapter(mContext, types);
		list1.setAdapter(adapter);
		// The right column starts with the first type's entries, matching WindowAdapter's default
		// selection of 0; an empty type list would throw here.
		parseNames(mContext, list2, types.get(0));
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				parseNames(mContext, list2, types.get(position));
				// Moves the highlight to the tapped row.
				adapter.swap(position);
			}
		});
	}

	/**
	 * xml文件解析为两列列表的第二列
	 * @param mContext
	 * @param list2
	 * @param typeName
	 */
	private static void parseNames(final Context mContext, ListView list2,String typeName) {
		IndustryHandler.parentTypeName = typeName;
		final List<String> names = parseXml(mContext);
		// Read from the static handler right after the parse, so names and codes are taken as
		// aligned by position.
		final List<String> codes =IndustryHandler.listCode;
		WindowAdapter2 adapter2 = new WindowAdapter2(mContext, names);
		list2.setAdapter(adapter2);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=names.get(position);
				String code=codes.get(position);
				mListener.get(name, code);
			}
		});
	}

	// 对外接口，返回选中的标签
	public interface OnSelecteTypeListener {
		void get(String name, String code);
	}

	public void setOnSelected(OnSelecteTypeListener listener) {
		mListener = listener;
	}

	/**
	 * 解析标签xml文件
	 * @param mContext
	 * @return List<String>
	 */
	private static List<String> parseXml(Context mContext) {
		IndustryHandler mHandler = null;
		InputStream is = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			mHandler = new IndustryHandler();
			is = mContext.getResources().openRawResource(R.raw.type);
			parser.parse(is, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If the parser or handler could not be created, mHandler is still null and this return
		// throws; a failure mid-parse returns whatever names were collected.
		return mHandler.getNameList();
	}
}
