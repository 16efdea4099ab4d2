/*
 * Lets a signed-in user fill in a product form, attach up to three photos, upload it and then
 * optionally share it to Weibo. onCreate reads the stored user id, binds views through initview
 * and starts loadUserinfo. Each form row opens an editor activity or a choice dialog, and
 * onActivityResult writes the answer into that row's TextView. Photos are saved to external
 * storage and recorded in mapFiles under purl, purl1 and purl2. Saving checks the TextViews
 * against their placeholder texts, then addProduct posts the fields and files on a worker thread.
 * The network threads report back through myMessageHandler with what codes 1, 2, 3 and 6, so the
 * view updates run on the main thread.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialConfig;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.garnotix.ShareListener;
import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.httpclient;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAdd extends BaseActivity{
	private ImageButton goback;// 返回上一个页面
	private Button save;
	private TextView title;
	
	private LinearLayout ll_pname;// 标题
	private LinearLayout ll_pdesc;// 产品描述
	private LinearLayout ll_tebiedesc;// 特别说明
	private LinearLayout ll_selltype;// 销售方式
	private LinearLayout ll_price; // 交易价格
	private LinearLayout ll_sellarea; // 销售区域
	private LinearLayout ll_type_id; // 产品类别
	private LinearLayout ll_purl; // 商品外链
	private TextView tv_pname;
	private TextView tv_pdesc;
	private TextView tv_tebiedesc;
	private TextView tv_selltype;
	private TextView tv_price;
	private TextView tv_sellarea;
	private TextView tv_type_id;
	private TextView tv_purl;
	private ImageView iv_purl;
	private ImageView iv_logo;
	String ptname;
	/**
	 * Image used when sharing. It is set by write2SDimg, or in onActivityResult when a picked
	 * photo's file already exists, so it holds the most recent photo. When it is null, the share
	 * falls back to the share_picurl string resource.
	 */
	File shareImgFile;
	LinearLayout product_imgs_lay;
	
	/**
	 * Request code for the photo picker. It is kept apart from the form codes 1 to 3 and 5 to 8,
	 * so onActivityResult can tell the two kinds of result apart.
	 */
	public final int REQUESTCODE=9;
	/**
	 * Photos to upload, keyed by slot name. A new photo always takes the first free key in the
	 * order purl, purl1, purl2, and deleting a thumbnail frees its key again.
	 */
	final Map<String, File> mapFiles = new HashMap<String, File>();
	/**
	 * One more than the number of attached photos, so 1 means none. Save requires at least 2, and
	 * the picker refuses to open once it is above 3, which caps the photos at three.
	 */
	private int productPicSum=1;//选择产品图片数量
	/**
	 * Falls back to 1 when no user id is stored in the "User" preferences.
	 */
	private int userId=1;
	/**
	 * Raw user-info response. loadUserinfo's thread writes it and showUserinfo reads it after the
	 * code 1 message arrives.
	 */
	private String result;
	
	ProgressDialog dialog;
	private TextView tv_u_name;
	private TextView tv_u_phone;
	private TextView tv_company;
	private TextView iv_u_edit;
	/**
	 * Logo decoded on a worker thread and applied to iv_logo when message 6 arrives.
	 */
	private Bitmap bitmap;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_add);
		SharePreferenceUtil spUtil = new SharePreferenceUtil(this, "User");
		String userid = spUtil.get_SharedPreference_string("userid");
		// A stored id that is not numeric makes parseInt throw NumberFormatException here, before
		// any view is bound.
		if(userid!=null){
			userId = Integer.parseInt(userid);
		}
		goback = (ImageButton) findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		product_imgs_lay = (LinearLayout) findViewById(R.id.product_imgs_lay);
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// 主界面标题
		title = (TextView) findViewById(R.id.title_name);
		title.setText(getTitle());
		// 添加自定义按钮
		save = (Button) findViewById(R.id.common_button);
		goback.setVisibility(View.VISIBLE);
		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in order and only the first failure is shown. A field still showing
				// its placeholder counts as empty, and productPicSum below 2 means no photo has
				// been attached yet.
				if (!Helper.checkConnection(ProductAdd.this)) {
					basetoast("无网络连接，请检查");
				}else{
					if (tv_pname.getText().toString().equals("请输入(必填)")) {
						basetoast("请输入产品标题");
					}else if (productPicSum<2) {
						basetoast("请添加产品图片");
					} else if (tv_price.getText().toString().equals("请输入")) {
						basetoast("请输入价格");
					} else if (tv_selltype.getText().toString().equals("请选择(必选)")) {
						basetoast("请选择销售方式");
					} else if (tv_type_id.getText().toString().equals("请选择(必选)")) {
						basetoast("请选择类别");
					} else {
						// The progress dialog stays up until myMessageHandler gets code 2 or 3
						// from addProduct's thread.
						dialog = new ProgressDialog(ProductAdd.this);
						dialog.setMessage("数据加载中");
						dialog.show();
						addProduct();
					}
				}
				
				
			}
		});
		
		// Must run before the iv_u_edit listener below is set, because initview is what assigns
		// iv_u_edit.
		initview();
		if (!Helper.checkConnection(this)) {
			basetoast("无网络连接，请检查");
		}else{
			// Android also calls onResume right after onCreate, so the first start fetches the
			// user info twice.
			loadUserinfo();
		}
		
		iv_u_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					if (!Helper.checkConnection(ProductAdd.this)) {
						basetoast("无网络连接，请检查");
					}else{
						Intent i = new Intent(ProductAdd.this,UserEditCenter.class);
						startActivity(i);
					}
			}
		});
	}
	/**
	 * Runs on the main thread. Code 1 fills the user header, 2 means the upload succeeded, 3 means
	 * it failed and 6 means the logo bitmap is ready.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showUserinfo();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				basetoast("保存成功");
				// The field ptname is checked here, not the local variable of the same name in
				// onActivityResult.
				if (ptname!= null)
				{
					File temp = new File(Environment.getExternalStorageDirectory() + "/" + ptname);
					if (temp.exists()){
						temp.delete();
					}
				}
				new AlertDialog.Builder(ProductAdd.this)
				.setTitle("系统提示")
				.setMessage("添加产品成功，是否分享到微博？")
				.setPositiveButton("分享",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){	
						String titleStr = tv_pname.getText().toString();
						String desStr = tv_pdesc.getText().toString();
						String priceStr = tv_price.getText().toString();
						String urlString = tv_purl.getText().toString();
						Uri uri;
						// Shares the local photo file when there is one, otherwise the image URL
						// from the share_picurl resource.
						if (shareImgFile != null){
							uri = Uri.fromFile(shareImgFile);
						}else{
							String picURL = getString(R.string.share_picurl);
							uri = Uri.parse(picURL);
						}
						// The text starts with content and adds each field whose text differs from
						// its placeholder. For example, title "A" and price "50元/kg" with the
						// other fields untouched give content + "  标题:A，" + "  价格:50元/kg",
						// followed by the fixed closing sentence.
						StringBuffer sb = new StringBuffer();
						String originValue = "请输入";
						sb.append(content);
						if (!titleStr.equals(originValue)){
							sb.append("  标题:"+titleStr+"，");
						}
						if (!desStr.equals(originValue)){
							sb.append("  详细介绍:"+desStr);
						}
						if (!priceStr.equals(originValue)){
							sb.append("  价格:" + priceStr);
						}
						if (!urlString.equals(originValue)){
							sb.append(" 物品链接::" + urlString);
						}
						sb.append("。赢客是专为商务人士提供实名社交交流APP，还有供求商机和产品，网络电话功能。下载地址：");
						biaoshi = 2;
						shareWeibo(sb.toString(), uri);
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						finish();
					}
				})
				.show();
				break;
			case 3:
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				basetoast("保存失败");
				break;
			case 6:
				iv_logo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;	
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Static, so other classes can read it. It starts at 1, and the only assignment shown is 2,
	 * made just before shareWeibo is called.
	 */
	public static int biaoshi=1;
	// 分享到微博
	void shareWeibo(String shareContent,Uri uri){
		String company = getString(R.string.share_company);
		String loadURL = getString(R.string.share_loadURL);
		ShareContent mImageContent = new ShareContent(company, shareContent,
				loadURL, uri);
        // 获取 clientID
        SocialConfig config = SocialConfig.getInstance(this);
        // The client id is read under the BAIDU media type. The same lookup is used to create the
        // SocialShare instance below.
        String clientID = config.getClientId(MediaType.BAIDU);
        // 取出我们新保存的认证信息
        SessionManager.Session weibosession = SessionManager.getInstance(this).get(MediaType.SINAWEIBO.toString());
        if(weibosession == null){// 还没有授权。我们将获得授权
            
            // 传入授权开放平台
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientID);
            bundle.putString("media_type", MediaType.SINAWEIBO.toString());
            
            // 发起新的授权
            Intent intent = new Intent(this, SocialOAuthActivity.class);
            intent.putExtras(bundle);
            SocialOAuthActivity.setListener(new ShareListener(this));
            startActivity(intent);
        }else{
            // 已经授权过了。我们可以直接使用
        	SocialShare share = SocialShare.getInstance(this,SocialConfig.getInstance(this)
					.getClientId(MediaType.BAIDU));// 初始化分享
            share.share(mImageContent, "sinaweibo", new ShareListener(this),true);
        }
        
        // 分享完成后关闭页面
        new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
						if (ShareListener.a==1) {
							ShareListener.a=0;
							ProductAdd.this.finish();
							break;
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}
	/**
	 * Fixed first sentence of every share text.
	 */
	private String content="我在实名商务社交APP“赢客”发布了一个产品信息。";
	/**
	 * Builds the form map from the TextViews, sending "" in place of any placeholder text, and
	 * posts it together with mapFiles. Only a reply that trims to "1" counts as success (code 2).
	 * Any other reply, or any exception including network failure, sends code 3.
	 */
	private void addProduct() {
		new Thread(new Runnable() {
					public void run() {
						try {
							// Server address from MyConfig, with port 4666 and the add-product
							// handler path.
							String purl = MyConfig.server+":4666/sjmp_product/sjmp_add.ashx";
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("userid", userId+"");
							if (tv_pname.getText().toString().equals("请输入(必选)")) {
								maps.put("pname", "");
							}else{
								maps.put("pname", tv_pname.getText().toString());
							}
							
							if (tv_pdesc.getText().toString().equals("请输入产品介绍")) {
								maps.put("pdesc", "");
							}else{
								maps.put("pdesc", tv_pdesc.getText().toString());
							}
							if (tv_tebiedesc.getText().toString().equals("请输入")) {
								maps.put("tebiedesc", "");
							}else{
								maps.put("tebiedesc", tv_tebiedesc.getText().toString());
							}
							if (tv_selltype.getText().toString().equals("请选择(必选)")) {
								maps.put("selltype", "");
							}else{
								maps.put("selltype", tv_selltype.getText().toString());
							}
							if (tv_price.getText().toString().equals("请输入")) {
								maps.put("price", "");
							}else{
								maps.put("price", tv_price.getText().toString());
							}
							if (tv_sellarea.getText().toString().equals("请输入")) {
								maps.put("sellarea", "");
							}else{
								maps.put("sellarea", tv_sellarea.getText().toString());
							}
							// Sends the key that onActivityResult stored for the category, not the
							// displayed name. If no category was chosen, it sends "1".
							if (tv_type_id.getText().toString().equals("请选择(必选)")) {
								maps.put("type_id", "1");
							}else{
								maps.put("type_id", type_id);
							}
							if (tv_purl.getText().toString().equals("请输入")) {
								maps.put("weburl", "");
							}else{
								maps.put("weburl", tv_purl.getText().toString());
							}
							// Local result, separate from the field of the same name that holds
							// the user info.
							String result = httpclient.post(purl, maps,mapFiles);
							if (result.trim().equals("1")) {
								Message m = new Message();
								m.what = 2;
								myMessageHandler.sendMessage(m);
							}else{
								Message m = new Message();
								m.what = 3;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception e) {
							Log.i("ProductAdd", "添加报错");
							e.printStackTrace();
							Message m = new Message();
							m.what = 3;
							myMessageHandler.sendMessage(m);
						}
					}
				}).start();
	}
    /**
     * Options for the single-choice sales-type dialog. The chosen string itself is written to
     * tv_selltype.
     */
    private String[] selltypes={"批发","零售","经销"};
	/**
	 * Starts at index 1, so the first time the dialog opens it preselects the second option. After
	 * that it preselects the last choice.
	 */
	private RadioOnClick OnClick=new RadioOnClick(1);
	
	//根据编号获取文本储存在对象当中
	String type_id;
	/**
	 * Binds the form views and gives all eight rows the one inputProductInfo listener, which tells
	 * them apart by view id.
	 */
	private void initview() {
		
		ll_pname = (LinearLayout) findViewById(R.id.ll_pname);
		ll_pdesc = (LinearLayout) findViewById(R.id.ll_pdesc);
		ll_tebiedesc = (LinearLayout) findViewById(R.id.ll_tebiedesc);
		ll_selltype = (LinearLayout) findViewById(R.id.ll_selltype);
		ll_price = (LinearLayout) findViewById(R.id.ll_price);
		ll_sellarea = (LinearLayout) findViewById(R.id.ll_sellarea);
		ll_type_id = (LinearLayout) findViewById(R.id.ll_type_id);
		ll_purl = (LinearLayout) findViewById(R.id.ll_purl);
		
		ll_pname.setOnClickListener(inputProductInfo);
		ll_pdesc.setOnClickListener(inputProductInfo);
		ll_tebiedesc.setOnClickListener(inputProductInfo);
		ll_selltype.setOnClickListener(inputProductInfo);
		ll_price.setOnClickListener(inputProductInfo);
		ll_sellarea.setOnClickListener(inputProductInfo);
		ll_type_id.setOnClickListener(inputProductInfo);
		ll_purl.setOnClickListener(inputProductInfo);

		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_pdesc = (TextView) findViewById(R.id.tv_pdesc);
		tv_tebiedesc = (TextView) findViewById(R.id.tv_tebiedesc);
		tv_selltype = (TextView) findViewById(R.id.tv_selltype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_sellarea = (TextView) findViewById(R.id.tv_sellarea);
		tv_type_id = (TextView) findViewById(R.id.tv_type_id);
		tv_purl = (TextView) findViewById(R.id.tv_purl);
		
		iv_purl = (ImageView) findViewById(R.id.iv_purl);
		iv_purl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// productPicSum of 4 means three photos are already attached.
				if (productPicSum>3) {
					ToastUtil.toastShort(BaseCtx, "只能上传3张图片");
				}else{
					Intent intent = new Intent(ProductAdd.this, PhotoActivity3.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});
		
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		
		iv_u_edit = (TextView) findViewById(R.id.iv_u_edit);
		tv_u_name = (TextView) findViewById(R.id.tv_u_name);
		tv_u_phone = (TextView) findViewById(R.id.tv_u_phone);
		tv_company = (TextView) findViewById(R.id.tv_company);
	}
	
	/**
	 * Refetches the user header every time the activity returns to the front, including after
	 * coming back from UserEditCenter. MobclickAgent.onResume is paired with MobclickAgent.onPause
	 * in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!Helper.checkConnection(this)) {
			basetoast("无网络连接，请检查");
		}else{
			loadUserinfo();
		}
	}
	/**
	 * Posts the user id and stores the reply in the field result. Code 1 is sent only when the
	 * reply is neither "" nor "null". Exceptions are ignored, so on failure the header simply
	 * keeps its old text.
	 */
	private void loadUserinfo() {
		new Thread(new Runnable() {
					public void run() {
						try {
							String purl = MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx";
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("id", userId + "");
							result = httpclient.requestByPost(purl, maps,8);
							if (!"".equals(result) && !"null".equals(result)) {
								Message m = new Message();
								m.what = 1;
								myMessageHandler.sendMessage(m);
							}
						} catch (Exception e) {

						}
					}
				}).start();
	}

	/**
	 * Expects a JSON object with a "ds" array. Each row overwrites the same header views, so the
	 * last row wins. A missing key makes getString throw, which the outer catch swallows, leaving
	 * the later fields unset.
	 */
	private void showUserinfo() {
		try {
			JSONObject root = new JSONObject(result); 
			JSONArray jsonObjs = root.getJSONArray("ds");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String u_name = jsonObj.getString("u_name");
				String u_phone = jsonObj.getString("u_phone");
				String company = jsonObj.getString("company");
				final String logo_url = jsonObj.getString("logo_url");
				if (u_name!=null) {
					tv_u_name.setText(u_name);
				}
				if (u_phone!=null) {
					tv_u_phone.setText(u_phone);
				}
				if (company!=null) {
					tv_company.setText(company);
				}
				if (logo_url!=null) {
					// The logo is fetched on its own thread because Android rejects network calls
					// on the main thread, and this method runs in the handler on that thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								URL url = new URL(logo_url);
								InputStream in = url.openStream();
								try {
									bitmap = BitmapFactory.decodeStream(in);
								} finally {
									in.close();
								}
								Message m = new Message();
								m.what = 6;
								myMessageHandler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each row starts ProductPageone with its own request code: 1 title, 2 description, 3 special
	 * notes, 5 price, 6 sales area, 7 external link, 8 category. Sales type instead opens a dialog
	 * and returns nothing. Every row except category passes its current text as "value".
	 */
	OnClickListener inputProductInfo=new OnClickListener(){
		@Override
		public void onClick(View v) {
		    int id = v.getId();  //获取响应View的ID
		    Bundle bundle = new Bundle();
		    Intent intent = new Intent();  
		    switch(id){
		    case R.id.ll_pname:
		    	bundle.putString("sourceFlag","pname");
		    	bundle.putSerializable("titleName","产品标题");
		    	bundle.putString("value", tv_pname.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,1);
	            break;
		    case R.id.ll_pdesc:
		    	bundle.putString("sourceFlag","pdesc");
		    	bundle.putSerializable("titleName","产品介绍");
		    	bundle.putString("value", tv_pdesc.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,2);
				break;
		    case R.id.ll_tebiedesc:
		    	bundle.putString("sourceFlag","tebiedesc");
		    	bundle.putSerializable("titleName","特别说明");
		    	bundle.putString("value", tv_tebiedesc.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,3);
				break;
		    case R.id.ll_selltype:
		    	AlertDialog ad=new AlertDialog.Builder(ProductAdd.this)
	            .setTitle("销售方式")
                .setSingleChoiceItems(selltypes,OnClick.getIndex(),OnClick)
                .create();
		    	areaListView=ad.getListView();
		    	ad.show();
		    	break;
		    case R.id.ll_price:
		    	bundle.putString("sourceFlag","price");
		    	bundle.putSerializable("titleName","产品价格");
		    	bundle.putString("value", tv_price.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,5);
				break;
		    case R.id.ll_sellarea:
		    	bundle.putString("sourceFlag","sellarea");
		    	bundle.putSerializable("titleName","销售区域");
		    	bundle.putString("value", tv_sellarea.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,6);
				break;
		    case R.id.ll_type_id:
		    	bundle.putString("sourceFlag","type_id");
		    	bundle.putSerializable("titleName","产品类别");
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);
	            startActivityForResult(intent,8);
				break;
		    case R.id.ll_purl:
		    	bundle.putString("sourceFlag","purl");
		    	bundle.putSerializable("titleName","商品外链");
		    	bundle.putString("value", tv_purl.getText().toString());
		    	intent.putExtras(bundle);
	            intent.setClass(ProductAdd.this, ProductPageone.class);    
	            startActivityForResult(intent,7);//第二个参数就是Code码，用于区别是哪个返回结果
	            break;
		    }
		}
	 
	};
	private ListView areaListView;
	/**
	 * Keeps the selected index, so reopening the dialog shows the previous choice checked. Picking
	 * an item writes its text to tv_selltype and closes the dialog without a confirm button.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener{
	    private int index;
	    public RadioOnClick(int index) {
	            this.index=index;
	    }
	    public void setIndex(int index) {
	            this.index = index;
	     }
	    public int getIndex() {
	            return index;
	    }
	     //被选中时
	     public void onClick(DialogInterface dialog, int whichButton) {
	            setIndex(whichButton);
	    tv_selltype.setText(selltypes[index]);
	            dialog.dismiss();//随便点击一个item消失对话框，不用点击确认取消
	     }
	}
	
	/**
	 * Results are applied whenever data is non-null, whatever resultCode is. When data is null,
	 * for example after backing out with no result set, the form is left unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
        // 根据上面发送过去的请求码来区别  
        
        if(data!=null){
	        String value = data.getStringExtra("value");
	        switch(requestCode) {  
	        case 1:                
	        	tv_pname.setText(value);  
	        	break;  
	        case 2:  
	        	tv_pdesc.setText(value);  
	        	break; 
	        case 3:
	        	tv_tebiedesc.setText(value);  
	        	break; 
	        case 5:           
	        	{
	    		  // Joins the amount and the unit. For example, value "50" and value2 "kg" give
	    		  // "50元/kg".
	    		  String value2=data.getStringExtra("value2");
	    		  tv_price.setText(value+"元/"+value2); 
	        	}
	        	break;  
	        case 6:
	        	tv_sellarea.setText(value);
	        	break;  
	        case 7:
	        	tv_purl.setText(value);
	        	break;  
	        case 8:  
	        	// The category key is kept for the upload, while the displayed name only goes into
	        	// the TextView.
	        	type_id = data.getStringExtra("key");
	        	tv_type_id.setText(value);
	        	break; 
	        case REQUESTCODE:  
	            {
	            	// Reads the picked bitmap from extra "data" and its file name from "ptname",
	            	// into a local that hides the field of the same name.
	            	Bitmap photo  = data.getExtras().getParcelable("data"); 
	            	String ptname = data.getExtras().getString("ptname");
	               try {
	            	   // The count goes up before the work, and the catch below takes it back down
	            	   // if saving the file throws.
	            	   productPicSum++;
	            	   //看是否有该文件存在
		   	           File tempFile=new File(Environment.getExternalStorageDirectory() + "/" + ptname);
		      		   // If the named file already exists, it is reused as is. Otherwise the
		      		   // bitmap is written to a new file named productTemp plus the current
		      		   // milliseconds, for example productTemp1000.jpg.
		      		   if(tempFile.exists()){//先判断图片文件是否已存在,如果存在则不保存图片文件	
		      			   shareImgFile = tempFile;
	      				   // All three count branches do the same thing. DynamicAddImageView runs
	      				   // before the put, so the thumbnail's delete tag is computed while the
	      				   // slot is still free and matches the key the file then takes. For
	      				   // example, with purl taken and purl1 free, the tag is 1 and the file
	      				   // goes into purl1.
	      				   if(productPicSum == 2){
		     					   DynamicAddImageView(photo, productPicSum-2);
		     					   if(!mapFiles.containsKey("purl")){
		     						   mapFiles.put("purl", tempFile);
		     					   }else if(!mapFiles.containsKey("purl1")){
		     						   mapFiles.put("purl1", tempFile);
		     					   }else if(!mapFiles.containsKey("purl2")){
		     						   mapFiles.put("purl2", tempFile);
		     					   }
		     				   }else if(productPicSum == 3){
		     					   DynamicAddImageView(photo, productPicSum-2);
		     					   if(!mapFiles.containsKey("purl")){
		     						   mapFiles.put("purl", tempFile);
		     					   }else if(!mapFiles.containsKey("purl1")){
		     						   mapFiles.put("purl1", tempFile);
		     					   }else if(!mapFiles.containsKey("purl2")){
		     						   mapFiles.put("purl2", tempFile);
		     					   }
		     				   }else if(productPicSum == 4){
		     					   DynamicAddImageView(photo, productPicSum-2);
		     					   if(!mapFiles.containsKey("purl")){
		     						   mapFiles.put("purl", tempFile);
		     					   }else if(!mapFiles.containsKey("purl1")){
		     						   mapFiles.put("purl1", tempFile);
		     					   }else if(!mapFiles.containsKey("purl2")){
		     						   mapFiles.put("purl2", tempFile);
		     					   }
		     				   }
		      		   }else{
		      	   		   Date date=new Date();
		      	   		   long ss= date.getTime();//毫秒级别
		      			   ptname="productTemp"+ss+".jpg";
		      			   String filePath = write2SDimg(photo,ptname);
	      				   if(productPicSum == 2){
	      					     DynamicAddImageView(photo, productPicSum-2);
	      					     if(!mapFiles.containsKey("purl")){
	    						   mapFiles.put("purl", new File(filePath));
	    					     }else if(!mapFiles.containsKey("purl1")){
	    						   mapFiles.put("purl1", new File(filePath));
	    					     }else if(!mapFiles.containsKey("purl2")){
	    						   mapFiles.put("purl2", new File(filePath));
	    					     }
	      				   }else if(productPicSum == 3){
	      					   DynamicAddImageView(photo, productPicSum-2);
	      					   if(!mapFiles.containsKey("purl")){
	    						   mapFiles.put("purl", new File(filePath));
	    					   }else if(!mapFiles.containsKey("purl1")){
	    						   mapFiles.put("purl1", new File(filePath));
	    					   }else if(!mapFiles.containsKey("purl2")){
	    						   mapFiles.put("purl2", new File(filePath));
	    					   }
		     				   }else if(productPicSum == 4){
		     					   DynamicAddImageView(photo, productPicSum-2);
		     					   if(!mapFiles.containsKey("purl")){
		     						   mapFiles.put("purl", new File(filePath));
		     					   }else if(!mapFiles.containsKey("purl1")){
		     						   mapFiles.put("purl1", new File(filePath));
		     					   }else if(!mapFiles.containsKey("purl2")){
		     						   mapFiles.put("purl2", new File(filePath));
		     					   }
		     				   }
	      		   		}
	               } catch (Exception e) {
	               productPicSum--;
	               e.printStackTrace();
	            } 
	            }  
	            break;  
	        }
        }
	}
	/**
	 * ret is set before the stream opens, so the File is returned even when writing fails. Errors
	 * are only printed.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) { 
    	File ret = null; 
    	BufferedOutputStream stream = null; 
    	try { 
    		ret = new File(outputFile); 
    		FileOutputStream fstream = new FileOutputStream(ret); 
    		stream = new BufferedOutputStream(fstream); 
    		stream.write(b); 
    	} catch (Exception e) { 
    		e.printStackTrace(); 
    	} finally { 
    		if (stream != null) { 
    			try { 
    				stream.close(); 
    			} catch (IOException e) { 
    				e.printStackTrace(); 
    			} 
    		} 
    	} 
    	return ret; 
    }
	/**
	 * Returns the open response stream, or null when connecting throws IOException. The caller
	 * must close the stream.
	 */
	static public InputStream returnBitMap(String url){ 
	    URL myFileURL = null; 
	    InputStream  is=null;
	    try{ 
	         myFileURL = new URL(url); 
	    }catch (MalformedURLException e){ 
	        e.printStackTrace(); 
	    } 
	    try{ 
	        HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection(); 
	        conn.setDoInput(true); 
	        conn.connect(); 
	 is=conn.getInputStream(); 
	    }catch(IOException e){ 
	        e.printStackTrace(); 
	    } 

	    return is; 
	}
	/**
	 * Inflates one thumbnail into product_imgs_lay. Its delete button removes the matching
	 * mapFiles entry, removes the view and lowers productPicSum, which lets the picker open again.
	 */
	void DynamicAddImageView(Bitmap photo,int num) {
	    View view = LayoutInflater.from(this).inflate(R.layout.product_image_item, null);
	    ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
	    final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
	    // The tag is the first free slot index, where 0, 1 and 2 stand for purl, purl1 and purl2.
	    // It must be computed before the caller puts the file into mapFiles.
	    iv_delete.setTag(!mapFiles.containsKey("purl") ? 0 : !mapFiles.containsKey("purl1") ? 1 : 2);
	    iv_image.setBackgroundDrawable(new BitmapDrawable(photo));
	    final View tempimage = view;
        iv_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int num = (Integer) iv_delete.getTag();
				if(num==0){
					mapFiles.remove("purl");
				}else if(num==1){
					mapFiles.remove("purl1");
				}else if(num==2){
					mapFiles.remove("purl2");
				}
				
				if (ptname!= null)
				{
					File temp = new File(Environment.getExternalStorageDirectory() + "/" + ptname);
					if (temp.exists()){
						temp.delete();
					}
				}
				product_imgs_lay.removeView(tempimage);
				productPicSum--;
			}
		});
	    // Size is 120 by 120 in raw pixels, since LayoutParams takes pixels.
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(120,120);
        view.setLayoutParams(params);
        view.setPadding(0, 0, 0, 10);
		if (null != view) {
			product_imgs_lay.addView(view);
		}
	}
	
	/**
	 * Also deletes the external-storage file named by the field ptname whenever the activity
	 * leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (ptname != null)
		{
			File temp = new File(Environment.getExternalStorageDirectory() + "/" + ptname);
			if (temp.exists()){
				temp.delete();
			}
		}
	}
	/**
	 * Writes the bitmap as a JPEG to the root of external storage, records the file as
	 * shareImgFile and returns its path. A failure to create or open the file propagates, which
	 * makes onActivityResult undo its count increment.
	 */
	public String write2SDimg(Bitmap bm, String photoname)throws IOException {
		File f = new File(Environment.getExternalStorageDirectory() + "/" + photoname);
		shareImgFile = f;
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		// 100 is the highest JPEG quality.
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
		return Environment.getExternalStorageDirectory() + "/" + photoname;
	}
}
