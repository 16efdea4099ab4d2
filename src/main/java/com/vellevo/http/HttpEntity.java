/*
 * Builds request URLs from MyConfig.host, an enum constant's name and a method name, then sends
 * either a UTF-8 form POST through an Apache HttpClient or a GET through HttpGetConnection. GET
 * query strings come from getURLParamStr2, which skips null or empty values and URL-encodes the
 * rest. The methods are static and share no state of their own. They read MyConfig.host on every
 * call, so a later MyConfig.setServer changes where requests go.
 */
package com.vellevo.http;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpEntity {


	static final String TAG="HttpEntity";
	
	/**
	 * method 方法名
	 * paras 参数列表
	 * suffix 软件后缀
	 * 
	 * return Json String
	 * */
	 public static String doPost(String method,List<Pair> paras,Enum suffix){
		  // Stays null unless the status is 200, so callers get null for a non-200 reply and for
		  // any caught exception.
		  String result=null;
		  HttpClient httpClient=null;
		  
		   try{
		   // The enum's toString gives its constant name, so suffix member with method "login"
		   // yields host + "member/login"; host already ends with "/".
		   String path=MyConfig.host +suffix+"/"+ method;
		   HttpPost httpPost=new HttpPost(path);
		   //对post请求信息进行附加
		   UrlEncodedFormEntity postPara=new UrlEncodedFormEntity(paras,"UTF-8");
		   httpPost.setEntity(postPara);
		   //声明http客户端
		   httpClient=new DefaultHttpClient();
		   //执行post
		   HttpResponse httpResponse=httpClient.execute(httpPost);
		   //获取返回值
		   if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			   // The body is decoded as UTF-8 and returned as the raw JSON text.
			   result=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
		   }
		
		  
		   }catch(Exception e){
			    Log.e(TAG, "doPost   "+ e.getMessage());
		   }finally{
			    // The client is still null if building the path or the form entity threw, hence
			    // the check. A new client is made for each request, and shutdown releases its
			    // connections.
			    if(httpClient!=null){
				    httpClient.getConnectionManager().shutdown();
			    }
		   }
		   return result;
	  }
	  
	  
	/**
	 * method 方法名
	 * paras 参数列表
	 * suffix 软件后缀
	 * 
	 * return Json String
	 * */
	 public static String doGet(String method,HashMap<String,Object> paras,Enum suffix){
		  // The "?" is added even when no parameters survive, so an empty map gives a URL ending
		  // in "?".
		  String url = MyConfig.host+suffix+"/"+method+"?";
		   
		   HashMap<String, Object> params = paras;
		   //添加参数
		   String param =  getURLParamStr2(params);
		   System.out.println("doNet2  链接是 "+method +url + param);
		   //声明网络连接辅助类
		    String  result = HttpGetConnection.getConnectUrl(url+param);
		    return result;
	  }
	  
	
	 
	 /**
	  * 链接合并
	  * */
	 public static String combileUrl(String method,HashMap<String,Object> paras){
		  // Unlike doGet, no enum segment is inserted: the method name follows host directly.
		  String url = MyConfig.host + method+"?";
		      HashMap<String, Object> params = paras;
		      String param =  getURLParamStr2(params);
		      return url + param;
	 }
	 
		/**
		 * @param url
		 * @param paras
		 */
		public static String doGet(String url,HashMap<String,Object> paras){
		  // The given url is used as is and is not prefixed with MyConfig.host.
		  String Url = url+"?";
		  HashMap<String, Object> params = paras;
		  //添加参数
		  String param =  getURLParamStr2(params);
		  //声明网络连接辅助类
		    String  result = HttpGetConnection.getConnectUrl(Url+param);
		    System.out.println("url is  "+Url+param);
		    return result;
		  }
	
	  private static  String getURLParamStr2(HashMap<String, Object> params) {
			StringBuilder b = new StringBuilder();
			// A null or empty map yields "".
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, Object> e : params.entrySet()) {
					String key = e.getKey();
					Object value = e.getValue();
					// 跳过空值参数
					if(value==null||value.equals("")){
						continue;
					}
					try {
						// Each pair is prefixed with "&", and the first one is removed afterwards.
						// For example {a=1, b="x y"} gives "&a=1&b=x+y", which becomes
						// "a=1&b=x+y". The pair order follows HashMap iteration, not insertion.
						b.append("&").append(key)
						.append("=").append(java.net.URLEncoder.encode(value+"", "UTF-8"));
					} catch (java.io.UnsupportedEncodingException ex) {
						// UTF-8 is a charset every Java platform must support, so this raw,
						// unencoded fallback is only a formal catch.
						b.append("&").append(key).append("=").append(value+"");
					}
				}
				// Needed because every value may have been skipped, leaving the builder empty.
				if(b.length()>0){
				b.deleteCharAt(0);
				}
			}
			return b.toString();
		}
}
