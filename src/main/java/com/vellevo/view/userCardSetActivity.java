/*
 * Edits a user's business card: it fetches the card's saved template from the server, lets the
 * user pick one of three bundled backgrounds or a cropped photo, and uploads the choice. Network
 * calls run on plain threads and report back through two main-thread handlers, loadMessageHandler
 * for loading and myMessageHandler for saving and for a downloaded custom background. The worker
 * threads and handlers share state through instance fields: result carries the load response, and
 * modeID, modeupdate, photo and ptname carry the edit into save(). The views must be bound in
 * initViews() before any handler message arrives, because the handlers write into moban_bg.
 */
package com.vellevo.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.MyConfig;
import com.vellevo.http.httpclient;
import com.vellevo.utils.BMapUtil;
import com.vellevo.utils.Device;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class userCardSetActivity extends Activity implements View.OnClickListener {
	private ImageButton goback;
	private Button save;
	private TextView title;
	private LinearLayout moban_bg;
	private ImageView user_set_photo;
	private ImageButton use_mode;
	private ImageButton take_photo;
	private int[] mobanDraws = { R.drawable.mingpian_model_bg1,
			R.drawable.mingpian_model_bg2, R.drawable.mingpian_model_bg3 };//设置模板
	/**
	 * Values 1 to 3 select mobanDraws[modeID - 1]; 0 marks a custom background, either a cropped
	 * photo or one downloaded from templet_url. This value is sent as templet_id on save.
	 */
	private int modeID = 1;//当前选择的模板
	/**
	 * Set only when a cropped photo comes back, and it alone decides whether save() attaches an
	 * image file to the upload.
	 */
	private boolean modeupdate = false;//判断模板是否改变
	static String name1;
	public static String logoFileName;
	private Bitmap photo;
	private String ptname;
	static String path;
	static String format;
	/**
	 * Temporary file written by PhotoActivity, deleted after a successful save.
	 */
	private static String templetFile = Environment.getExternalStorageDirectory()+"/"+PhotoActivity.tempFileName;
    String URL;
    ProgressDialog dialog;
    BMapUtil mapUtil;
    private Bitmap moban_bitmap;
    /**
     * Stays 1 unless the "User" preferences hold a userid.
     */
    int userId = 1;
    private String result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.user_card_edit);
	
	String userid = new SharePreferenceUtil(this, "User").get_SharedPreference_string("userid");
	if(userid!=null){
	    // The stored id must be a decimal number here, or parseInt throws during onCreate.
	    userId = Integer.parseInt(userid);
	}
	
	initViews();
	
	goback = (ImageButton) findViewById(R.id.goback);
	goback.setVisibility(View.VISIBLE);//设置goback显示
	goback.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	});
	
	title = (TextView) findViewById(R.id.title_name);
	title.setText(getTitle());//设置标题

	save = (Button) findViewById(R.id.common_button);//标题栏上的保存按钮
	save.setText("保存");
	save.setVisibility(View.VISIBLE);
	save.setOnClickListener(this);
	
	mapUtil = new BMapUtil(this);
	createFile();//创建图片目录
	
	// This dialog stays up until loadMessageHandler dismisses it, on success or failure.
	dialog = new ProgressDialog(this);
	dialog.setMessage("数据加载中");
	dialog.show();
	loadUserCard();//加载模板数据
	
    }
 // 信息获取
    public void loadUserCard() {
	// Runs the POST off the main thread and keeps the raw response in the shared result field, so
	// showUserCard reads it later on the main thread. An empty response, the text "null" or any
	// exception all send message 0, which only closes the dialog.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		try {
			Map<String, String> maps = new HashMap<String, String>();

			maps.put("id", userId + "");
			result = httpclient
				.requestByPost(
					MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx",
					maps, 8);

			if (!"".equals(result) && !"null".equals(result)) {
			    Message m =  new Message();
			    m.what = 1;
			    loadMessageHandler.sendMessage(m);

			 } else {
			    loadMessageHandler.sendEmptyMessage(0);
			 }
		} catch (Exception e) {
		    loadMessageHandler.sendEmptyMessage(0);
		}
	    }
	}).start();
    }
    /**
     * Created as a field, so it is bound to the main thread's looper, and UI work in showUserCard
     * is done there.
     */
    Handler loadMessageHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
		    if(dialog!=null){
		    	dialog.dismiss();
		    }
		    break;
		case 1:
		    showUserCard();
		    if(dialog!=null){
		    	dialog.dismiss();
		    	dialog.cancel();
		    }
		    break;
		}
		super.handleMessage(msg);
	}
    };
    //显示个人名片
    void showUserCard(){
	// Parses result as an object whose "ds" array holds rows with templet_id and templet_url. Each
	// row overwrites modeID and the background, so the last row wins. Ids 1 to 3 use bundled
	// drawables at once. Id 0 downloads the image on a new thread and sends message 2 so the main
	// thread applies it. A JSON error is only logged, which leaves the default template.
	try {
	    JSONArray jsonObjs = new JSONObject(result).getJSONArray("ds");
	    for (int i = 0; i < jsonObjs.length(); i++) {
		JSONObject jsonObj = ((JSONObject) jsonObjs.opt(i));
		final int templet_id = jsonObj.getInt("templet_id");
		final String templet_url = jsonObj.getString("templet_url");//获取人名片模板数据
		modeID = templet_id;
		if(templet_id == 1){//设置模板背景
		    moban_bg.setBackgroundResource(mobanDraws[0]);
		   
		    moban_bitmap = BitmapFactory.decodeResource(getResources(),
				mobanDraws[0]);
		    setFix(moban_bg, moban_bitmap);
		}else if(templet_id == 2){
		    moban_bg.setBackgroundResource(mobanDraws[1]);
		    
		    moban_bitmap = BitmapFactory.decodeResource(getResources(),
				mobanDraws[1]);
		    setFix(moban_bg, moban_bitmap);
		}else if(templet_id == 3){
		    moban_bg.setBackgroundResource(mobanDraws[2]);
		   
		    moban_bitmap = BitmapFactory.decodeResource(getResources(),
				mobanDraws[2]);
		    setFix(moban_bg, moban_bitmap);
		}else if(templet_id == 0){//自定义模板，从网络下载
		    new Thread(new Runnable() {
				@Override
				public void run() {
				    try{
					URL url = new URL(templet_url);
					InputStream is = url.openStream();
					try {
					    moban_bitmap = BitmapFactory.decodeStream(is);
					} finally {
					    is.close();
					}
					Message msg = new Message();
					msg.what = 2;
					
					// The bitmap is handed over through the moban_bitmap field rather than inside
					// the message. Download failures are dropped silently.
					myMessageHandler.sendMessage(msg);
				    }catch(Exception e){}
				}
			    }).start();
		}
		
	    }

	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }
    //初始化控件
    void initViews() {
	// Must run before loadUserCard, since showUserCard and the handlers use moban_bg.
	moban_bg = (LinearLayout) findViewById(R.id.moban_bg);
	user_set_photo = (ImageView) findViewById(R.id.user_set_photo);
	use_mode = (ImageButton) findViewById(R.id.use_mode);
	take_photo = (ImageButton) findViewById(R.id.take_picture);

	user_set_photo.setOnClickListener(this);
	use_mode.setOnClickListener(this);
	take_photo.setOnClickListener(this);

    }
    //创建图片目录
    void createFile() {
	File file = new File(MyConfig.path);
	if (!file.exists()) {
	    file.mkdirs();
	}
	// Stores the image path in the URL field. This is a String field that shares its name with
	// java.net.URL.
	URL =  MyConfig.path+ "user.jpg" ;
    }

    @Override
    public void onClick(View v) {
	Intent intent;
	switch (v.getId()) {
	// Save runs only with a connection. Without one it shows a toast and no dialog.
	case R.id.common_button:
	    if(!Helper.checkConnection(this)){
		ToastUtil.toastShort(userCardSetActivity.this, "无网络连接，请检查");
		break;
	    }
	 
	    dialog = new ProgressDialog(this);
	    dialog.setMessage("正在保存");
	    dialog.show();
	    save();
	    
	    break;
	case R.id.use_mode:
	    intent = new Intent(this, ModelChoose.class);
	    // Request code 1 is matched in onActivityResult, where the picker's "index" extra selects
	    // a bundled template.
	    startActivityForResult(intent, 1);
	    break;
	case R.id.take_picture:
	    Intent i = new Intent(this, PhotoActivity.class);
	    i.putExtra("choose",1);
	    // Request code 7 returns a cropped bitmap and its file name. The extra choose=1 is read by
	    // PhotoActivity.
	    startActivityForResult(i, 7);//用于裁剪图片
	    break;
	}
    }
    //写入SD卡
    public String write2SDimg(Bitmap bm,String photoname)  throws IOException {  
//SD卡目录  
   File f = new File(Environment.getExternalStorageDirectory()+"/"+photoname);  
   // Writes the bitmap as JPEG at quality 100 to the root of external storage and returns that
   // path, which save() uploads. Failures to flush or close are only logged, so the path is
   // returned anyway.
   f.createNewFile();  
   FileOutputStream fOut = null;  
   try {  
       fOut = new FileOutputStream(f);  
   } catch (FileNotFoundException e) {  
       e.printStackTrace();  
       throw e;
   }  
   bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
   try {  
       fOut.flush();  
   } catch (IOException e) {  
       e.printStackTrace();  
   }  
   try {  
       fOut.close();  
   } catch (IOException e) {  
       e.printStackTrace();  
   }  
   return Environment.getExternalStorageDirectory()+"/"+photoname;  
}
    //写入应用私有存储
   public boolean saveNoSDCard(String localPath, byte[] content, Context context)
           {

           // Writes to app-private storage and replaces any existing file of that name. It returns
           // false only if opening or writing throws.
           FileOutputStream output = null;
           try
           {
                    output = context.openFileOutput(localPath,Context.MODE_PRIVATE);
                   output.write(content);
           } catch (IOException e)
           {
                   e.printStackTrace();
                   return false;
           } finally
           {
                   if (output != null)
                   {
                           try
                           {
                                   output.close();
                           } catch (IOException e)
                          {
                           }
                   }
           }

           return true;
   }

   private final String URL1 = Environment
   .getExternalStorageDirectory().getAbsolutePath() + "/myImage/";
   //获取文件路径
    public String getFilePath(String fileName) {

	// URL1 ends with a slash, so the name is appended directly, giving for example
	// myImage/logoX.jpg under external storage.
	return URL1 + fileName;
    }
    //获取文件名称
    public String getFileName() {

	// Builds the name from a 14-digit timestamp running from year to second, so two calls within
	// the same second return the same name.
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	Date date = new Date();
	String str = format.format(date);
	String fileName = str;
	return "logo" + fileName + ".jpg";
    }
    
    /**
     * Results are handled only when data is non-null, and only then is super called. A template
     * pick maps index 0, 1 and 2 to modeID 1, 2 and 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (data != null) {

	    switch (requestCode) {
	    case 1:
		int index = data.getIntExtra("index", 0);
		if(index == 0){
		    modeID = 1;
		}else if(index == 1){
		    modeID = 2;
		}else if(index == 2){
		    modeID = 3;
		}
		moban_bg.setBackgroundResource(mobanDraws[index]);
		
		moban_bitmap = BitmapFactory.decodeResource(getResources(),
			mobanDraws[index]);
		setFix(moban_bg, moban_bitmap);
		break;
	    case 7:
		// The cropped bitmap replaces the background but setFix is not called, so the layout keeps
		// its earlier size.
		photo = (Bitmap) data.getExtras().getParcelable("data");
		ptname =  data.getExtras().getString("ptname");//截图文件名
		moban_bg.setBackgroundDrawable(new BitmapDrawable(photo));
		modeID = 0;
		modeupdate = true;
		break;
	    }

	    super.onActivityResult(requestCode, resultCode, data);
	}
    }
    
    //按屏幕宽度等比缩放图片
    void setFix(LinearLayout img, Bitmap bitmap) {
	// Scales the layout to screen width while keeping the bitmap's aspect ratio, using integer
	// division. For example, a 640x400 bitmap on a 1080-pixel-wide screen gives a height of
	// 1080*400/640 = 675.
	int width = bitmap.getWidth();
	int height = bitmap.getHeight();
	int realWidth = Device.getWidth(this);//屏幕宽度
	int realHeight = realWidth * height / width;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHeight);
	img.setLayoutParams(params);
	img.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
    /**
     * Frees the current template bitmap's pixels when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
	super.onDestroy();
	
	if(moban_bitmap!=null){
	    moban_bitmap.recycle();//回收图片
	}
	
    }
    
    /**
     * What 0 and 1 finish the save with result code 12, and only success adds the extra ret="12"
     * and deletes the temporary crop. What 2 applies a downloaded custom template.
     */
    Handler myMessageHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch(msg.what){
	    case 0:
		ToastUtil.toastShort(userCardSetActivity.this, "保存失败");
		setResult(12);
		if(dialog!=null){
		    dialog.dismiss();
		    dialog.cancel();
		}
		finish();
		break;
	    case 1:
		ToastUtil.toastShort(userCardSetActivity.this, "保存成功");
		Intent i = new Intent();
		i.putExtra("ret",12+"");
		setResult(12, i);
		if(dialog!=null){
		    dialog.dismiss();
		    dialog.cancel();
		}
		//删除截图
		File templet = new File(templetFile);
		if(templet.exists()){
		    templet.delete();
		}
		
		finish();
		break;
	    case 2:
		moban_bg.setBackgroundDrawable(new BitmapDrawable(
				moban_bitmap));
		setFix(moban_bg, moban_bitmap);
		break;
	    }
	    super.handleMessage(msg);
	}
	};

    
     //保存个人名片信息
 	private void save(){
 	    // Sends id and templet_id to the server. If the user cropped a photo, the file named
 	    // ptname is attached as "templet", and it is first written from the in-memory bitmap when
 	    // it is missing on disk. Only a response of exactly "1", after trimming, counts as
 	    // success. Any other reply or any exception reports failure, and both outcomes finish the
 	    // activity.
 	    new Thread(new Runnable() {
 		@Override
 		public void run() {
 		    try {
 		      Map<String,String> params = new HashMap<String,String>();
 		      params.put("id",userId+"");
 	     	      params.put("templet_id",modeID+"");
 		      Map<String,File> files = new HashMap<String,File>();
 		      if(modeupdate){
 		      File tempFile = new File(Environment.getExternalStorageDirectory()+"/"+ptname);
 			if(tempFile.exists()){
 			    files.put("templet", tempFile);
 			}else{
 			    String filePath = write2SDimg(photo, ptname);
 			    files.put("templet", new File(filePath));
 			}
 		      }
 		     String request = httpclient.post(MyConfig.server+":4666/sjmp_mian/update_mian.ashx", params, files);
 		     if(request.trim().equals("1")){
 			Message m =  new Message();
 				m.what = 1;
 				myMessageHandler.sendMessage(m);
 			 }else{

 				Message m =  new Message();
 					m.what = 0;
 					myMessageHandler.sendMessage(m);
 			 }
 		     
 		    } catch (Exception e) {
 			 Message m =  new Message();
				m.what = 0;
				myMessageHandler.sendMessage(m);
 		    } 
 		}
 	    }).start();
 	}
 	/**
 	 * Pause and resume are paired with MobclickAgent so page-time statistics are recorded.
 	 */
 	@Override
 	public void onPause() {
 		
 		super.onPause();
 		MobclickAgent.onPause(this);//umeng统计页面跳转
 	}
 	
 	@Override
 	public void onResume() {
 		super.onResume();
 		MobclickAgent.onResume(this);

 	}
    
}
