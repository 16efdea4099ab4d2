/*
 * Wraps the app's server calls. Most methods post a String map to a fixed endpoint with
 * BaseAuthenicationHttpClient.sendPostRequestJson and return the raw response text, or "99" after
 * logging a caught exception. addUserAction, batchUploadJFMod and uploadJFMOD form a queue:
 * actions are stored in the local wifi_useraction table through UserJF, later read back, turned
 * into a JSON array by Gson and posted with the user's IMEI, after which the table is cleared. Two
 * methods GET an external HTTPS REST endpoint for login and session data, copy the fields onto a
 * UserMod and persist it through UserAccessor. The methods shown work from the Context passed to
 * each call.
 */
package com.vellevo.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vellevo.api.UserAccessor;
import com.vellevo.models.ActionMod;
import com.vellevo.models.UserMod;
import com.vellevo.utils.BaseAuthenicationHttpClient;
import com.vellevo.utils.LocalAccessor;
import com.vellevo.utils.StringUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpLogiclAccessor {
	
	 /**
	  * The shared instance, created lazily by getInstance.
	  */
	 private static HttpLogiclAccessor accessor;
     private Context ctx;
     public HttpLogiclAccessor(Context ctx){
    	this.ctx = ctx;
     }
     
    /**
     * Keeps the Context from the first call; later calls return the same object whatever Context
     * they pass.
     */
    public static HttpLogiclAccessor getInstance(Context ctx){
	     if(accessor==null){
		      accessor = new HttpLogiclAccessor(ctx);
	     }
		     return accessor;
	 }
    
    public String submit_spotjc(Context ctx,Map<String, String> params){
    	 // "99" is what callers receive whenever the request throws, so they must test for that
    	 // string rather than for null.
    	 String urlJson = "99";
    	try {

    		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
    				"http://203.0.113.20:8010/spotjc_update.php", params, "UTF-8");

    	
    	} catch (Exception e) {
    		Log.e("mywifi", e.toString());
    		 urlJson = "99";
    	}
    	return urlJson;
    }
    
    /**
     * Same pattern as submit_spotjc with another endpoint; the caller's map is forwarded unchanged
     * as form fields.
     */
    public String submit_newwifi(Context ctx,Map<String, String> params){
   	 String urlJson = "99";
   	try {

   		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
   				"http://203.0.113.20:8010/newwifi.php", params, "UTF-8");

   	
   	} catch (Exception e) {
   		Log.e("mywifi", e.toString());
   		 urlJson = "99";
   	}
   	return urlJson;
   }
    
    /**
     * Same post-and-fallback pattern; only the endpoint differs from submit_newwifi.
     */
    public String submit_newwifi2(Context ctx,Map<String, String> params){
      	 String urlJson = "99";
      	try {

      		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
      				"http://203.0.113.20:8010/newwifi2.php", params, "UTF-8");

      	
      	} catch (Exception e) {
      		Log.e("mywifi", e.toString());
      		 urlJson = "99";
      	}
      	return urlJson;
      }

     public String submit_newwifi_map(Context ctx,Map<String, String> params){
      	 String urlJson = "99";
      	try {

      		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
      				"http://203.0.113.20:8010/s_newwifi_addmap.php", params, "UTF-8");

      	
      	} catch (Exception e) {
      		Log.e("mywifi", e.toString());
      		 urlJson = "99";
      	}
      	return urlJson;
      }

     public String submit_newwifi_add1(Context ctx,Map<String, String> params){
         	 String urlJson = "99";
         	try {

         		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
         				"http://203.0.113.20:8010/s_newwifi_addwifi1.php", params, "UTF-8");

         	
         	} catch (Exception e) {
         		Log.e("mywifi", e.toString());
         		 urlJson = "99";
         	}
         	return urlJson;
         }

     public String submit_newwifi_edit1(Context ctx,Map<String, String> params){
             	 String urlJson = "99";
             	try {

             		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
             				"http://203.0.113.20:8010/s_newwifi_editwifi1.php", params, "UTF-8");

             	
             	} catch (Exception e) {
             		Log.e("mywifi", e.toString());
             		 urlJson = "99";
             	}
             	return urlJson;
             }

     /**
      * Forwards the caller's map as is; the method adds no fields of its own.
      */
     public String submit_linkwifi_log(Context ctx,Map<String, String> params){
             	 String urlJson = "99";
             	try {

             		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
             				"http://203.0.113.20:8010/s_newwifi_link.php", params, "UTF-8");

             	
             	} catch (Exception e) {
             		Log.e("mywifi", e.toString());
             		 urlJson = "99";
             	}
             	return urlJson;
             }
              
     public String submit_newwifi_delete(Context ctx,Map<String, String> params){
                	 String urlJson = "99";
                	try {

                		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
                				"http://203.0.113.20:8010/s_newwifi_deletemyshare.php", params, "UTF-8");

                	
                	} catch (Exception e) {
                		Log.e("mywifi", e.toString());
                		 urlJson = "99";
                	}
                	return urlJson;
                }
              
                           
     //统计
     
public String getWifiTotal(Context ctx){
	  String urlJson = "99";
  	try {
   // An empty form is sent, so the request carries no arguments.
   Map<String, String> params = new HashMap<String, String>();
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/wifitotal.php", params, "UTF-8");

  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}
     //用户积分总统计
public String getUserJfTotallist(Context ctx){
	  // Posts an empty form to the same endpoint as getWifiTotal and logs the reply before
	  // returning it.
	  String urlJson = "99";
	  
	  try {
	   Map<String, String> params = new HashMap<String, String>();
		  urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
			"http://203.0.113.20:8010/wifitotal.php", params, "UTF-8");
		Log.e("mywifi", urlJson);

		}catch (Exception e) {
			Log.e("mywifi", e.toString());
			 urlJson = "99";
		   }
			return urlJson;
		}
     /*
      *获取wifi热度
       */
public String getWifiHot(Context ctx,String wifiid){
	  String urlJson = "99";
  	try {
   Map<String, String> params = new HashMap<String, String>();
   // The id travels as the form field "wifiid".
   params.put("wifiid", wifiid);
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/wifihot.php", params, "UTF-8");

  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

/**
 * Same lookup as getWifiHot but keyed by the "mac" field at its own endpoint.
 */
public String getWifiHot2(Context ctx,String mac){
	  String urlJson = "99";
  	try {
   Map<String, String> params = new HashMap<String, String>();
   params.put("mac", mac);
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/wifihotbymac.php", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

/**
 * Looks a record up by the "id" field at a different endpoint from the other getWifiHot methods.
 */
public String getWifiHot3(Context ctx,String id){
	  String urlJson = "99";
  	try {
   Map<String, String> params = new HashMap<String, String>();
   params.put("id", id);
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/spotjc_byid.php", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

public String getWifiRound(Context ctx,String wifiid){
	  String urlJson = "99";
  	try {
   Map<String, String> params = new HashMap<String, String>();
   params.put("wifiid", wifiid);
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/wifiround.php", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

public String getUserAdvice(Context ctx,String pagesize,int curpage){
	  String urlJson = "99";
  	try {
   Map<String, String> params = new HashMap<String, String>();
   params.put("pagesize", pagesize);
   // The int page becomes its decimal string, so curpage 2 is sent as pagenum "2". pagesize is
   // passed through as given.
   params.put("pagenum", String.valueOf(curpage));
  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/useradvice.php", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

/**
 * Posts the caller's map to the same endpoint as submitWifiError; which kind of submission it is
 * depends only on the map's contents.
 */
public String submitWifiRound(Context ctx,Map<String, String> params){
	  String urlJson = "99";
  	try {

  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/ProposeInsert.aspx", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

public String submitWifiError(Context ctx,Map<String, String> params){
	  String urlJson = "99";
  	try {

  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/ProposeInsert.aspx", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

/**
 * Forwards the caller's map as form fields; the method adds nothing.
 */
public String deleteWfii(Context ctx,Map<String, String> params){
	  String urlJson = "99";
  	try {

  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
  				"http://203.0.113.20:8010/deletewifi.php", params, "UTF-8");
  		Log.e("mywifi", urlJson);
  	
  	} catch (Exception e) {
  		Log.e("mywifi", e.toString());
  		 urlJson = "99";
  	}
  	return urlJson;
	}

	/**
	 * 连接获取最新版本
	 * 
	 * @return Json String
	 */
	public static String getLastVersion(Context ctx) throws Exception {
		String json = null;
		// Built from MyConfig.server with port 9092, so it follows setServer. Unlike the other
		// methods, exceptions propagate to the caller, and gb2312 is passed as the charset.
		String urlStr = MyConfig.server+":9092/api/version.php";
		json = BaseAuthenicationHttpClient.getContent(urlStr, null, "gb2312");
		return json;
	}

	/**
	 * 
	 * 添加用户操作
	 * 
	 */
	
	public boolean addUserAction(Context ctx,int Act,boolean NeedUpload,String UploadJson){
		// Returns true once the local insert finishes, and false if any step throws, including
		// reading the current user.
		try {

			// 取得系统时间，上传的时候用
			SimpleDateFormat mDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The timestamp is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
			Date curDate = new Date();
			String dateTime = mDateFormat.format(curDate);
			// 操作user_jf 存储记录
			UserJF uJf = new UserJF(ctx);
			// A null or empty memo becomes "" so the length check below cannot fail on null.
			if (StringUtil.stringNullOrEmpty(UploadJson)) {
				UploadJson = "";
			}
			
			// The memo is capped at 100 characters; a 150-character string keeps its first 100.
			if(UploadJson.length()>100){
				 UploadJson =	UploadJson.substring(0, 100);
			}
			// 获取用户
			UserMod currentUser = UserAccessor.getInstance(ctx).getUser();
			ActionMod ActMod = new ActionMod();
			ActMod.setImei(currentUser.imei);
			ActMod.setDateline(dateTime);
			// The action code is stored as its decimal string, so 7 becomes "7".
			ActMod.setAction(String.valueOf(Act));
			ActMod.setActionmemo(UploadJson);
			
			// 插入本地记录表
			long aid = uJf.addRecord(ActMod);
			
			ActMod.setId(String.valueOf(aid));

		} catch (Exception e) {
			Log.e("mywifi", e.toString());
			return false;
		}

		return true;
	}
	
	
	/**
	 * 后台批量上传积分记录
	 * 
	 * @param ctx
	 */
	public void batchUploadJFMod(Context ctx) {

		// Without a connection the method returns before reading the table, so queued records stay
		// for a later run.
		if (!IOUtils.hasInternet(ctx)) {
			String sysInfo = "{batch task not network!}";
			Log.e("mywifi", sysInfo);
			return;
		}
		ArrayList<ActionMod> modarr = UserJF.getInstance(ctx)
				.getArrayListData();

		// With nothing queued, no request is sent.
		if (modarr.size() == 0) {
			String sysInfo = "{no moredata,batch ok}";
			Log.e("mywifi", sysInfo);
			return;
		}

		Gson gson = null;
		GsonBuilder gsonb = new GsonBuilder();
		// The TypeToken keeps the list's element type so Gson writes a JSON array of ActionMod
		// objects.
		Type listType = new TypeToken<ArrayList<ActionMod>>() {
		}.getType();
		gson = gsonb.create();
		String UserAction = gson.toJson(modarr, listType);

		// 开始上传upload

		String state = uploadJFMOD(ctx, UserAction);
		// Logs the server's reply, or "99" if uploadJFMOD caught an exception.
		Log.e("mywifi", state);

	}
	
	
	/**
	 * Only prints a line to standard output.
	 */
	public void wifisharenoti(Context ctx){
		   System.out.println("你有新的审核信息通知");
	}
	
	/**
	 * Sends the serialized actions as "actionjson" together with the current user's IMEI. The
	 * local table is cleared when the reply's "return" field is "1". It is also cleared after any
	 * exception, so failed uploads are discarded instead of retried.
	 */
	public String uploadJFMOD(Context ctx, String UserAction) {
		String urlJson=null;
		try{
	      UserMod currentUser = UserAccessor.getInstance(ctx).getUser();
	      Map<String, String> params = new HashMap<String, String>();
	      params.put("actionjson", UserAction);
	      params.put("imei", currentUser.imei);
	      // 调用接口上传操作内容
	     urlJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
					"http://203.0.113.20:8010/addjf.php",
					 params, "UTF-8");
				Log.e("mywifi",urlJson);
			// A reply that is not a JSON object, or that lacks "return", throws into the catch
			// block below.
			JSONObject jsonobject = new JSONObject(urlJson);
		String isok =	jsonobject.getString("return");
		// Any other value of "return" leaves the table intact and returns the raw reply.
		if(isok.equals("1")){
			Log.e("mywifi","upload success ");
			LocalAccessor la = LocalAccessor.getInstance(ctx);
		    la.clearTable("wifi_useraction");
		}
		}catch(Exception e ){
			Log.e("mywifi",e.toString());
			//清空表重新开始
			LocalAccessor la = LocalAccessor.getInstance(ctx);
		     la.clearTable("wifi_useraction");
		     urlJson="99";
		     
		}
		
		return urlJson;
	}
	
	 /**
	  * Each String[] becomes one object with keys key0, key1 and so on. For example [["a","b"]]
	  * gives [{"key0":"a","key1":"b"}]. Returns null after printing the trace if building fails,
	  * for example on a null list.
	  */
	 public static String retrieveJSONArray(ArrayList<String[]> jsonArray){ 
		  
	        try{ 
	              
	            JSONStringer js = new JSONStringer(); 
	            js.array(); 
	              
	           int arrayLength = jsonArray.size(); 
	         
	           for(int i = 0; i < arrayLength; i++){ 
	                  
	               String[] jsonObject = jsonArray.get(i); 
	              //往数据里面添加一个JSONObject
	              js.object(); 
	                  
	              for(int j = 0; j < jsonObject.length; j++){ 
	    
	                 js.key("key"+j).value(jsonObject[j]); 
	                   
	              } 
	                  
	             js.endObject(); 
	        } 
	            js.endArray(); 
	              
	            return js.toString(); 
	               
	        }catch(Exception e){ 
	            e.printStackTrace(); 
	        } 
	        return null; 
	    } 
	 
	 //转义url中含有双引号
	 public static String convertURL(String str){
		    String URL = null;
		    try {
		      // Trims the string, then percent-escapes only double quotes and braces: {"a"}
		      // becomes %7B%22a%22%7D. A null str throws inside the try, so the method returns
		      // null.
		      URL = new String(str.trim().replace("\"", "%22").replace("{", "%7B").replace("}", "%7D"));

		      } catch (Exception e) {
		      e.printStackTrace();
		  }
		    return URL;
     }
	 
	 public String getUserlist(Context ctx,String imei,String pagesize){
		  String urlJson = "99";
	  	try {
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("imei", imei);
	   params.put("pagesize", pagesize);
	  		// Sends "imei" and "pagesize" as form fields and returns the raw reply.
	  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
	  				"http://203.0.113.20:8010/totaljf.php", params, "UTF-8");
	  		Log.e("mywifi", urlJson);
	  	
	  	} catch (Exception e) {
	  		Log.e("mywifi", e.toString());
	  		 urlJson = "99";
	  	}
	  	return urlJson;
		}
	 //用户登录淘宝
	 
	 public String getLogUrl(Context ctx,Map<String,String> params,UserMod u){
		  String urlJson = "99";
	  	try {
	  		
	   // A GET to an external HTTPS endpoint. The reply must be a JSON object with a "data" object
	   // holding "url" and "key", or the catch returns "99".
	   String BackStrJson =  BaseAuthenicationHttpClient.sendGetRequestJson(ctx,
		  				"https://m.taobao.com/rest/api2.do", params, "UTF-8");
	  JSONObject jsonobject = new JSONObject(BackStrJson);
 // The value is discarded, but getString throws when "ret" is absent, so the key must be present.
 jsonobject.getString("ret");
 JSONObject jsondata = jsonobject.getJSONObject("data");
 String url = jsondata.getString("url");
 String key = jsondata.getString("key");
 
 // The login URL and key are kept on the passed UserMod and written to the local user store before
 // the URL is returned.
 u.TaoBaoLoginURL = url;
 u.TaoBaoLoginKey = key;
 //更新数据库
 UserAccessor.getInstance(ctx).updateUser(u);
 
	  		urlJson = url; 
	  	} catch (Exception e) {
	  		Log.e("mywifi", e.toString());
	  		 urlJson = "99";
	  	}
	  	return urlJson;
		}
	 
	 //获取到session信息key
	 
	 public void getUserSessionKeyInfo(Context ctx,Map<String,String> params,UserMod u){
		
	  	try {
	  		
	   String BackStrJson =  BaseAuthenicationHttpClient.sendGetRequestJson(ctx,
    				"https://m.taobao.com/rest/api2.do", params, "UTF-8","UTF-8");
  JSONObject jsonobject = new JSONObject(BackStrJson);
  String ret = jsonobject.getString("ret") ;
  
// A "ret" text containing "Token" anywhere (case-sensitive) clears all five session fields to ""
// and saves them. Any other text copies them from "data".
if(ret.indexOf("Token") == -1){
 JSONObject jsondata = jsonobject.getJSONObject("data");
 String topsession = jsondata.getString("topsession");
 String sid = jsondata.getString("sid");
 // Read only so that a reply missing "time" fails like one missing any other field.
 jsondata.getString("time");
 String ecode = jsondata.getString("ecode");
 String nick = jsondata.getString("nick");
 String token = jsondata.getString("token");
 
 // Every field is read before any is assigned, so a missing key throws before u is modified.
 u.SID = sid;
 u.ECODE = ecode;
 u.NICK = nick;
 u.TOKEN = token;
 u.TOPSESSION = topsession;
 //更新数据库
 UserAccessor.getInstance(ctx).updateUser(u);
}else{   
	   u.SID = "";
 u.ECODE = "";
 u.NICK = "";
 u.TOKEN = "";
 u.TOPSESSION = "";
 UserAccessor.getInstance(ctx).updateUser(u);
    }
	  	} catch (Exception e) {
	  		// Failures are only logged; the method returns nothing, and the stored user keeps its
	  		// earlier session values.
	  		Log.e("mywifi", e.toString());
	  		
	  	}
	  	
		}
	 
	 
	 /*
	  * 给wifi评分
	  * */
	 public String submitWifiGoodOrLow(Context ctx,String wifiid,String action,String imei){
		  String urlJson = "99";
	  	try {
	   Map<String, String> params = new HashMap<String, String>();
	   params.put("wifiid", wifiid);
	   params.put("action", action);
	   // All three values are sent unchanged; the method does not check the action string.
	   params.put("imei", imei);
	   
	  		urlJson =  BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
	  				"http://203.0.113.20:8010/forwifiaction.php", params, "UTF-8");
	  	
	  	} catch (Exception e) {
	  		Log.e("mywifi", e.toString());
	  		 urlJson = "99";
	  	}
	  	return urlJson;
		}
	 //查看远端充值信息
	 public String  getRemotePacklist(Context ctx,String pagesize){
		 String urljson = "99";
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("pagesize", pagesize);
			 // Only "pagesize" is sent; the reply text, or "99", is returned.
			 urljson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx,
										"http://203.0.113.20:8010/packlist.php", params, "UTF-8");
		 } catch (Exception e) {
	  		Log.e("mywifi", e.toString());
	  		 urljson = "99";
	  	}
	  	return urljson;

		
	 }
	 
	 
	 //获取wifisharenew 表noread状态的 id
	 public String isgetnotice(Context ctx){
		 // Joins the "id" of each row from getHashMapData_noread, each followed by a comma: ids 3
		 // and 7 give "3,7,". No rows give "", and a null id appears as "null,".
		 String ret = "";
		 wifisharenew wsn = new wifisharenew(ctx);
		 ArrayList<HashMap<String, Object>> listdata = wsn.getHashMapData_noread();
		 for(HashMap<String, Object> M:listdata){
			 ret += M.get("id")+",";
			 
		 }
		 return ret;
		 
	 }
}
