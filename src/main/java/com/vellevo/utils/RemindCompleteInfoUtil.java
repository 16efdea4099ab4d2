/*
 * Checks whether a user's profile on the server lacks a name or an avatar and, if so, offers to
 * open the edit screen. isCompleteUserInfo stores the context and starts a worker thread that
 * posts the user id. A usable reply is kept in the shared result field, and a GETUSERINFO_OK
 * message hands control to myMessageHandler, which parses the reply and may show a dialog. The
 * dialog therefore appears on the handler's thread, while failures on the worker are swallowed
 * without notice.
 */
package com.vellevo.utils;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevo.http.httpclient;
import com.vellevo.models.Sjmp_mian;
import com.vellevo.view.UserEditCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindCompleteInfoUtil {
	Context contex;
	public String result;
	public final int GETUSERINFO_OK = 1;
	public final int GETUSERINFO_FAILED = 2;
	List<Sjmp_mian> beanList = new ArrayList<Sjmp_mian>();
	Sjmp_mian sjmpUserInfo;
	
	public void isCompleteUserInfo(Context contex, String currentUserID){
		this.contex = contex;
		this.getMingpianInfoByUserId(currentUserID);
		
		
		
	}
	
	//获取服务器上的用户信息
	public void getMingpianInfoByUserId(final String userID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps;
					maps = new HashMap<String, String>();
					maps.put("id", userID + "");
					result = httpclient
							.requestByPost(
									MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",
									maps, 8);

					// Empty and "null" replies end the thread silently. A null result still posts
					// the message, and parseJsonStr then skips it.
					if (("").equals(result) || ("null").equals(result)) {
						return;
					}
					// result is written before this message is sent, and parseJsonStr reads it
					// later on the handler's thread.
					Message m = new Message();
					m.what = GETUSERINFO_OK;
					myMessageHandler.sendMessage(m);
				} catch (Exception e) {

				}
			}
		}).start();
}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * instances must be created on a looper thread such as the UI thread.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GETUSERINFO_OK: {
				parseJsonStr();
				
			}
				break;

		
			}
			super.handleMessage(msg);
		}
	};
	
	void parseJsonStr(){
		if (result != null) {
			try {
				JSONObject jsonobject = new JSONObject(result);
				// getJSONArray throws JSONException when "ds" is missing or is not an array, and
				// the catch below only prints it.
				String everyCategories = jsonobject.getJSONArray("ds")
						.toString();
				if (everyCategories != null) {
					// 创建一个Gson
					Gson gson = new Gson();
					// 解析
					beanList = gson.fromJson(everyCategories,
							new TypeToken<List<Sjmp_mian>>() {
							}.getType());
					
					if (beanList != null && beanList.size() != 0) {
						// Only the first record is checked.
						sjmpUserInfo = beanList.get(0);
						StringBuffer stringbuf = null;
						if (sjmpUserInfo != null) {
							// Only an exact empty string counts as missing, so null fields do not
							// trigger the prompt. When both fields are empty, the name item comes
							// before the avatar item in the message.
							if (("").equals(sjmpUserInfo.getU_name())||("").equals(sjmpUserInfo.getLogo_url())) {
								stringbuf = new StringBuffer("您的");
								if (("").equals(sjmpUserInfo.getU_name()))
									stringbuf.append("姓名、");
								if (("").equals(sjmpUserInfo.getLogo_url()))
									stringbuf.append("头像") ;
								stringbuf.append(" 没有完善。要不要去完善？");
								createDialog(stringbuf.toString());
							}		
							
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
//提示完善个人信息
	public void createDialog(String RemindInfo) {
		// contex must be able to show a window, such as an Activity. The positive button starts
		// UserEditCenter; the negative one only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(contex).setTitle("友情提示")
				.setMessage(RemindInfo).setPositiveButton("去完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						Intent intent= new Intent(contex, UserEditCenter.class);
						contex.startActivity(intent); 
					}
				}).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();// 创建对话框
		dialog.show();// 显示对话框

	}
}
