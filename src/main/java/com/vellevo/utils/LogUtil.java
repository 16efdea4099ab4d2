/*
 * Writes tagged messages to logcat and, when a log directory already exists on external storage,
 * also appends them to a per-day text file. init must run first to set the file name and open the
 * shared PrintStream; until then, or when the directory is absent, output goes only to logcat. Two
 * switches act separately: isLog gates logcat and the caller-object overloads, while isLogFile
 * gates the file copy made by the tag-based methods. close flushes and closes the stream.
 */
package com.vellevo.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

/**
* Log操作工具类
* 
* 
*/

public final class  LogUtil {

	private static String LogDir="FullTeem";	
	
	private static String prefix="fullteem:";
	private static boolean init=false;	
	/**
	 * Resolved once at class load, as are Cal and dir, so the date in the file name is the
	 * class-load date, not the date of each message.
	 */
	private static String ExternalPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	private static Calendar Cal=Calendar.getInstance();
	private static String LogFileName;
	private static boolean isLog=true;
	private static boolean isLogFile;
	private static PrintStream LogPrintStream;
	private static String dir=ExternalPath+"/"+LogDir+"/log/";
	
	public static void init(Context context,String prefixStr){
		// Only the first call has any effect. A null prefixStr keeps the default prefix.
		if(!init){	
			if(prefixStr!=null)prefix=prefixStr+":";
			String PackageName=context.getPackageName().replace(".", "_");
			// The name is the package with dots turned into underscores, a space, then
			// year-month-day without zero padding. Calendar months start at 0, so a MONTH value of
			// 2 is written as 3.
			LogFileName=dir+PackageName+" "+Cal.get(Calendar.YEAR)+"-"+(Cal.get(Calendar.MONTH)+1)+"-"+Cal.get(Calendar.DAY_OF_MONTH)+ ".txt";			
			init=true;
			// File logging turns on only if the base directory already exists. init never creates
			// that directory, though createLogFile makes the log subdirectory beneath it.
			isLogFile=isLogDirExist();
			createLogFile();
	    }
	}
	
	private static void createLogFile(){
		if(isLogFile){			
			try {
				File f=new File(dir);
				if(!f.exists())
					f.mkdirs();
				f=new File(LogFileName);
				// A new file gets a fresh stream; an existing one is opened in append mode, so
				// runs on the same day share one file. Both streams autoflush. If createNewFile
				// returns false, the stream stays null and logFile writes nothing.
				if(!f.exists()){
					if (f.createNewFile())
						LogPrintStream=new PrintStream(new  FileOutputStream(LogFileName),true);					
				}else{
					LogPrintStream=new PrintStream(new  FileOutputStream(LogFileName,true),true);
				}
			
			} catch (FileNotFoundException e) {		
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		
		
	}
    private static void logFile(String level,String tag,String msg){
    	      if(LogPrintStream!=null){    	    	    
    	    	    Date d=new Date();    	    	 
    	    	    // Each line holds the level, the locale date-time, the tag and the message,
    	    	    // separated by spaces and encoded as UTF-8.
    	    	    String log=level+" "+d.toLocaleString()+" "+tag+" "+msg+"\n";
    	    	    try {
					LogPrintStream.write(log.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
    	    	    
    	    }
    }	
	/**
	 * Gates only logcat output and the caller-object overloads. Tag-based calls still write to the
	 * file while isLogFile is true.
	 */
	public static void setLog(boolean isLog) {
		LogUtil.isLog = isLog;
	}
	/**
	 * 设置日志输出前缀
	 * @param obj
	 */
	public static void setLogPrefix(String obj){
		// Unlike init, a null here clears the prefix to "".
		if(obj!=null)
			prefix=obj+":";
		else
			prefix="";
	}
	
	
	/**
	 * 自定义输出:info
	 * @param caller 调用者对象(通常:this)
	 * @param msg 数据消息
	 */
	public static final void i(Object caller,String msg) {
		// Skipped entirely when isLog is false. Otherwise the tag is prefix plus the caller's
		// simple class name: "fullteem:" with a MainActivity caller gives "fullteem:MainActivity".
		// A null caller throws NullPointerException in getObjectName.
		if(isLog)i(prefix+getObjectName(caller), msg);
	}
	/**
	 * 自定义输出:verbose 
	 * @param caller 调用者对象(通常:this)
	 * @param msg 数据消息
	 */ 
	public static final void v(Object caller,String msg) {
		if(isLog)v(prefix+getObjectName(caller), msg);
	}
	/**
	 * 自定义输出:Debug
	 * @param caller 调用者对象(通常:this)
	 * @param msg 数据消息
	 */
	public static final void d(Object caller,String msg) {
		if(isLog)d(prefix+getObjectName(caller), msg);
	}
	/**
	 * 自定义输出:warm
	 * @param caller 调用者对象(通常:this)
	 * @param msg 数据消息
	 */
	public static final void w(Object caller,String msg) {
		if(isLog)w(prefix+getObjectName(caller), msg);
	}
	/**
	 * 自定义输出:error
	 * @param caller 调用者对象(通常:this)
	 * @param msg 数据消息
	 */
	public static final void e(Object caller,String msg) {
		if(isLog)e(prefix+getObjectName(caller), msg);
	}
	
	
	public static void i(String tag,String msg){
		if(isLog)Log.i(tag, msg);
		if(isLogFile)logFile("i", tag, msg);
	}
	public static void w(String tag,String msg){
		if(isLog)Log.w(tag, msg);
		if(isLogFile)logFile("w", tag, msg);
	}
	public static void e(String tag,String msg){
		if(isLog)Log.e(tag, msg);
		if(isLogFile)logFile("e", tag, msg);
	}
	public static void d(String tag,String msg){
		if(isLog)Log.d(tag, msg);
		if(isLogFile)logFile("d", tag, msg);
	}
	public static void v(String tag,String msg){
		if(isLog)Log.v(tag, msg);
		if(isLogFile)logFile("v", tag, msg);
	}
	public static void showMsg(String msg){
		v(prefix,msg);
	}
	/**
	 * Logs obj and the throwable's toString under "<prefix> error"; a null e is logged as "null"
	 * and the trace steps are skipped. With file logging on, the full trace goes to the file, and
	 * each frame is then logged again through e, reaching both logcat and the file.
	 */
	public static void showError(String obj,Throwable e){
		e(prefix+" error",obj+" "+e);
		if(e!=null&&isLogFile){
			if(LogPrintStream!=null)e.printStackTrace(LogPrintStream);			
     	   StackTraceElement[] ste=e.getStackTrace();
     	   for(StackTraceElement el:ste){
     		   LogUtil.e(prefix,el.toString()); 
     	   }
		}
	}
	public static void close(){
		// The stream reference is kept after closing, and init never runs twice, so file output
		// ends here for the rest of the process.
		if(LogPrintStream!=null){
			LogPrintStream.flush();
			LogPrintStream.close();
		}
			
	}
	
	public static void showError(Throwable e){		
		showError("",e);
	}
	
	/**
	 * 文件日志该目录是否存在
	 * @return
	 */
	private static boolean isLogDirExist(){		
		// Checks only the base directory, not its log subdirectory.
		File logf=new File(ExternalPath+"/"+LogDir);
		return logf.exists();
	}
	
	
	/**
	 * 提供获取类名
	 * 
	 * @param obj
	 *            any Object
	 * @return obj 类名
	 */
	private static String getObjectName(Object obj) {
		return obj.getClass().getSimpleName();
	}
}
