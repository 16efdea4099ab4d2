/*
 * Edits an existing product: onCreate reads the user id from shared preferences and the product id
 * from the launching intent, then worker threads fetch the profile and the product and post "what"
 * codes to myMessageHandler, which fills the views on the main thread. Field rows open a
 * text-entry screen or a single-choice dialog, and onActivityResult writes the returned values
 * back. Photos go into mapFiles under the keys purl, purl1 and purl2, while productPicSum tracks
 * how many there are. The confirm button posts every field text with mapFiles and closes the
 * screen when the server answers "1". Worker threads hand results to the handler through the
 * fields result, resultProduct, bitmap and bitmapProduct, so each field is written before its
 * message is sent.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.vellevo.R;
import com.vellevo.http.Helper;
import com.vellevo.http.httpclient;
import com.vellevo.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductEdit extends BaseActivity {
	private ListView areaListView;
	private TextView title;
	private Button save;
	private ImageButton goback;
	/**
	 * Raw profile response from loadUserinfo, parsed by showUserinfo on message 1; updateProduct
	 * later overwrites it with the save response.
	 */
	String result;
	/**
	 * Raw product JSON from loadProductinfo; showProductinfo parses it only after message 4
	 * arrives.
	 */
	String resultProduct;
	/**
	 * Logo decoded on a worker thread and read by handler case 6 once that thread has assigned it.
	 */
	private Bitmap bitmap;
	/**
	 * Overwritten on each download in showProductinfo; each bitmap is also passed as msg.obj, so
	 * the handler takes the image for that iteration from the message.
	 */
	private Bitmap bitmapProduct;
	
	private LinearLayout ll_pname,ll_pdesc,ll_tebiedesc,ll_selltype,ll_price,ll_sellarea,ll_type_id,ll_purl;
	private TextView tv_pname,tv_pdesc,tv_tebiedesc,tv_selltype,tv_price,tv_sellarea,tv_type_id,tv_purl;
	private ImageView iv_purl,iv_logo;
	private TextView iv_u_edit,tv_u_name,tv_u_phone,tv_company;
	
	/**
	 * Items of the sale-type dialog; RadioOnClick uses the chosen position to pick the text for
	 * tv_selltype.
	 */
	private String[] selltypes={"批发","零售","经销"};
	/**
	 * Starts at position 1, so the first time the dialog opens the second entry is checked;
	 * afterwards it keeps the last pick.
	 */
	private RadioOnClick OnClick=new RadioOnClick(1);
	/**
	 * Product id taken from the "id" extra; sent with both the load and the update request.
	 */
	private String id;
	String ptname;
	LinearLayout product_imgs_lay;
	/**
	 * Request code for PhotoActivity3; it differs from codes 1 to 8 used by the text rows, so
	 * onActivityResult can tell photo results apart.
	 */
	public final int REQUESTCODE=9;
	/**
	 * Upload files keyed by form field; synchronized because the download thread in
	 * showProductinfo writes here while the main thread adds and removes entries.
	 */
	Map<String,File> mapFiles=Collections.synchronizedMap(new HashMap<String,File>());
	
	/**
	 * Image count plus one, so 1 means no image. Save needs at least 2, and adding is refused once
	 * it passes 3. For example, two server images give 3, which still allows one more add,
	 * reaching 4.
	 */
	private int productPicSum=1;
	/**
	 * Stays 1 when no "userid" preference is stored.
	 */
	private int userId=1;
	/**
	 * Image URLs from the product's purl field split on ';'.
	 */
	String[] purls;
	ProgressDialog dialog;
	/**
	 * Category id sent on save; set from the loaded product and replaced by the category screen
	 * result (request 8).
	 */
	String type_id;
	/**
	 * Created with the activity on the main thread, so view updates here are safe from workers.
	 * Codes: 1 profile ready, 2 save ok, 3 save failed, 4 product ready, 5 product empty or
	 * failed, 6 logo ready, 7 one product image ready, 16 category label ready.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showUserinfo();
				break;
			case 2:
				// Dismisses the progress dialog shown by the save button before reporting success.
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
				}
				basetoast("修改成功");
				// Removes the temporary photo file named by ptname, if one exists, before leaving
				// the screen.
				if(ptname!=null){
					File f=new File(Environment.getExternalStorageDirectory()+ "/" + ptname);
					if(f.exists()){
						f.delete();
					}
				}
				finish();
				break;
			case 3:
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
				}
				basetoast("修改失败");
				break;
			case 4:
				// Fills the views first, then closes the dialog opened in onCreate; the profile
				// load never closes it, so only the product load ends the spinner.
				showProductinfo();
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
				}
				break;
			case 5:
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
				}
				break;
			case 6:
				iv_logo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				break;
			case 7:
				// The slot number chosen in showProductinfo travels in the data bundle so the new
				// thumbnail's delete button clears the matching mapFiles key.
				Bundle imageData = msg.getData();
				int num = imageData.getInt("num");
				DynamicAddImageView((Bitmap)msg.obj, num);
				break;
			case 16:
				// Label built by getHY, e.g. "A/B" for a child category whose parent is "A".
				Bundle hyData = msg.getData();
				tv_type_id.setText(hyData.getString("tradeName"));
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_add);
		// The stored id must be numeric; Integer.parseInt throws otherwise.
		String userid=new SharePreferenceUtil(ProductEdit.this, "User").get_SharedPreference_string("userid");
		if(userid!=null)
		userId=Integer.parseInt(userid);
		// The launching intent must carry an extras bundle; getExtras() returns null without one,
		// and this line then throws.
		id=this.getIntent().getExtras().getString("id");
		goback=(ImageButton)findViewById(R.id.goback);
		goback.setVisibility(View.VISIBLE);
		product_imgs_lay=(LinearLayout)findViewById(R.id.product_imgs_lay);
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		title=(TextView)findViewById(R.id.title_name);
		title.setText("产品编辑");
		save=(Button)findViewById(R.id.common_button);
		goback.setVisibility(View.VISIBLE);
		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		// Checks the network, requires at least one image (productPicSum of 2 or more), then shows
		// a dialog that handler case 2 or 3 dismisses after updateProduct answers.
		save.setOnClickListener(new OnClickListener() {  //修改按钮
			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(ProductEdit.this)) {
					basetoast("无网络连接，请检查");
					return;
				}
				if(productPicSum<2){
					basetoast("请添加产品图片");
					return;
				}
				dialog = new ProgressDialog(ProductEdit.this);
				dialog.setMessage("数据加载中");
				dialog.show();
				updateProduct();
			}
		});
		// Must run before the loads and before iv_u_edit gets its listener, because both use the
		// views it looks up.
		initview();
		

		// When offline nothing is fetched and the fields stay empty until the user fills them.
		if (!Helper.checkConnection(ProductEdit.this)) {
			basetoast("无网络连接，请检查");
		}else{
			dialog = new ProgressDialog(ProductEdit.this);
			dialog.setMessage("数据加载中");
			dialog.show();
			// The two loads run on separate threads with no order between them; each result
			// reaches the views through its own message code.
			loadUserinfo();
			loadProductinfo();
		}
		
		iv_u_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Helper.checkConnection(ProductEdit.this)) {
					basetoast("无网络连接，请检查");
				}else{
					// Opens the profile editor; the header is not reloaded in the shown code when
					// the user returns.
					Intent i=new Intent(ProductEdit.this,UserEditCenter.class);
					startActivity(i);
				}
			}
		});
	}
	/**
	 * Sends every field as text plus the files in mapFiles. A trimmed reply of "1" posts message
	 * 2; any other reply, a null reply (trim throws) or any exception posts message 3.
	 */
	private void updateProduct(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("userid", userId+"");
					maps.put("id", id);
					maps.put("pname", tv_pname.getText().toString());
					maps.put("pdesc", tv_pdesc.getText().toString());
					maps.put("tebiedesc",tv_tebiedesc.getText().toString());
					maps.put("selltype", tv_selltype.getText().toString());
					maps.put("sellarea",tv_sellarea.getText().toString());
					maps.put("price", tv_price.getText().toString());
					maps.put("type_id", type_id);
					maps.put("weburl", tv_purl.getText().toString());
					// mapFiles holds the images still shown, both server images re-downloaded in
					// showProductinfo and new photos, so the server receives the complete current
					// set.
					result =httpclient.post(MyConfig.server+":4666/sjmp_product/sjmp_update.ashx", maps,mapFiles);
					if (result.trim().equals("1")) {
						Message msg = new Message();
						msg.what = 2;
						myMessageHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 3;
						myMessageHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					myMessageHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * 根据ID获取产品信息
	 */
	private void loadProductinfo(){
		// A body that is empty or the literal text "null" posts 5, which only closes the dialog;
		// anything else posts 4 for parsing on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					resultProduct =httpclient.requestByPost(MyConfig.server+":4666/sjmp_product/sjmp_product.ashx", maps,8);
					if ("".equals(resultProduct)||"null".equals(resultProduct)) {
						Message m = new Message();
						m.what = 5;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 4;
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					m.what = 5;
					myMessageHandler.sendMessage(m);
				}

			}
		}).start();
	}
	/**
	 * Builds the category label on a worker thread. A row whose fartherid is "0" uses its own
	 * trade_name; otherwise the parent id is fetched and the label becomes the parent's last
	 * trade_name, "/", then the row's name, e.g. parent "A", row "B" gives "A/B". The last row's
	 * label wins. Any error is swallowed and no message is sent.
	 */
	private void getHY(final String type){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", type);
					// The id is appended to the query string; the response must be JSON with a
					// "ds" array.
					String HYresult =httpclient.requestByGet(MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="+type,8);
					if ("".equals(HYresult)||"null".equals(HYresult)) {
						
					} else {
						JSONObject obj = new JSONObject(HYresult);
						JSONArray jsonObjs = obj.getJSONArray("ds");
						String tradeName="";
						for (int i = 0; i < jsonObjs.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
							String fartherid = jsonObj.getString("fartherid");
							String trade_name=jsonObj.getString("trade_name");
							if(fartherid!=null&&fartherid.trim().equals("0")){
								tradeName=trade_name;
							}else{
								String HYresult2 =httpclient.requestByGet(MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?id="+fartherid,8);
								JSONObject obj2 = new JSONObject(HYresult2);
								JSONArray jsonObjs2 = obj2.getJSONArray("ds");
								for(int k=0;k<jsonObjs2.length();k++){
									JSONObject jsonObj2 = (JSONObject) jsonObjs2.opt(k);
									String tradename2= jsonObj2.getString("trade_name");
									if(tradename2!=null){
										tradeName=tradename2;
									}
								}
								tradeName+="/";
								tradeName+=trade_name;
							}
						}
						Bundle bundle= new Bundle();
						bundle.putString("tradeName", tradeName);
						Message m = new Message();
						m.what = 16;
						m.setData(bundle);
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	/**
	 * Runs on the main thread via message 4. For each "ds" row it fills the text views, stores
	 * type_id, starts getHY and re-downloads the images. A missing key makes getString throw,
	 * which skips the rest of the rows.
	 */
	private void showProductinfo() {
		JSONObject obj = null;
		try {
			obj = new JSONObject(resultProduct);
			JSONArray jsonObjs = obj.getJSONArray("ds");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String pname=jsonObj.getString("pname");
				String pdesc=jsonObj.getString("pdesc");
				String tebiedesc=jsonObj.getString("tebiedesc");
				String selltype=jsonObj.getString("selltype");
				String sellarea=jsonObj.getString("sellarea");
				String price =jsonObj.getString("price");
				String type_id=jsonObj.getString("type_id");
				this.type_id=type_id;
				getHY(type_id);
			    // For example, "x.jpg;y.jpg" gives two URLs and productPicSum becomes 3.
			    purls = jsonObj.getString("purl").split(";");
				String weburl=jsonObj.getString("weburl");
				if(pname!=null){
					tv_pname.setText(pname);
				}
				if(pdesc!=null){
					tv_pdesc.setText(pdesc);
				}
				if(tebiedesc!=null){
					tv_tebiedesc.setText(tebiedesc);
				}
				if(selltype!=null){
					tv_selltype.setText(selltype);
				}
				if(sellarea!=null){
					tv_sellarea.setText(sellarea);
				}
				if(price!=null){
					tv_price.setText(price);
				}
				if(weburl!=null){
					tv_purl.setText(weburl);
				}
				// An empty purl field splits into one empty string, which this check treats as
				// having no images.
				if(purls!=null&&purls.length>0&&purls[0].length()>0){
					// Set before the downloads finish, so the add and save limits already count
					// the server images.
					productPicSum=purls.length+1;
					// Downloads each URL, saves it under a timestamped name in external storage
					// and stores the file under its slot key, so saving re-sends the images the
					// product already has.
					new Thread(new Runnable() {
						public void run() {
							try {
								for(int j=0;j<purls.length;j++){
									URL url = new URL(purls[j]);
									InputStream in = url.openStream();
									try {
										bitmapProduct=BitmapFactory.decodeStream(in);
									} finally {
										in.close();
									}
									String p=write2SDimg(bitmapProduct, "productTemp"+(new Date()).getTime()+".jpg");
									File f=new File(p);
									int num=0;
									// Positions 0 to 2 map to purl, purl1 and purl2. A fourth or
									// later URL is shown with slot 0 but gets no mapFiles entry.
									if(j==0){
										num=0;
										mapFiles.put("purl", f);
									}else if(j==1){
										num=1;
										mapFiles.put("purl1", f);
									}else if(j==2){
										num=2;
										mapFiles.put("purl2", f);
									}
									Bundle temBundl=new Bundle();
									temBundl.putInt("num", num);
									Message m = new Message();
									m.what = 7;
									m.setData(temBundl);
									m.obj=bitmapProduct;
									myMessageHandler.sendMessage(m);
								}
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
	 * Fetches the profile by userId. An empty or "null" body sends nothing, and exceptions are
	 * swallowed, so the header simply stays blank.
	 */
	private void loadUserinfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", userId+"");
					result =httpclient.requestByPost(MyConfig.server+":4666/sjmp_mian/sjmp_mian.ashx", maps,8);
					if ("".equals(result)||"null".equals(result)) {

					} else {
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
	 * Runs on message 1, fills name, phone and company, then downloads the logo on another thread
	 * and sends 6 once bitmap is set.
	 */
	private void showUserinfo(){
		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
			JSONArray jsonObjs = obj.getJSONArray("ds");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String u_name = jsonObj.getString("u_name");
				String u_phone=jsonObj.getString("u_phone");
				String company=jsonObj.getString("company");
				final String logo_url=jsonObj.getString("logo_url");
				if(u_name!=null){
					tv_u_name.setText(u_name);
				}
				if(u_phone!=null){
					tv_u_phone.setText(u_phone);
				}
				if(company!=null){
					tv_company.setText(company);
				}
				if(logo_url!=null){
					new Thread(new Runnable() {
						public void run() {
							try {
								URL url = new URL(logo_url);
								InputStream in = url.openStream();
								try {
									bitmap=BitmapFactory.decodeStream(in);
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
	 * Each text row opens ProductPageone with sourceFlag, titleName and the current value, using
	 * request codes 1, 2, 3, 5, 6, 7 and 8, which onActivityResult maps back to the same views.
	 * The category row sends no current value, and the sale-type row opens a dialog instead.
	 */
	OnClickListener inputProductInfo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Bundle bundle=null;
			Intent intent=null;
			switch (id) {
			case R.id.ll_pname:   //标题
				bundle = new Bundle();  
				intent=new Intent();;
				bundle.putString("sourceFlag", "pname");
				bundle.putSerializable("titleName", "产品标题");
				bundle.putString("value", tv_pname.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,1);
				break;
			case R.id.ll_pdesc:   //产品介绍
				bundle = new Bundle();
				intent=new Intent();;
				bundle.putString("sourceFlag", "pdesc");
				bundle.putSerializable("titleName", "产品介绍");
				bundle.putString("value", tv_pdesc.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,2);
				break;
			case R.id.ll_tebiedesc:   //特别说明
				bundle = new Bundle();
				intent=new Intent();;
				bundle.putString("sourceFlag", "tebiedesc");
				bundle.putSerializable("titleName", "特别说明");
				bundle.putString("value", tv_tebiedesc.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,3);
				break;
			case R.id.ll_selltype:   //销售方式
				// The checked item comes from OnClick's remembered index, and OnClick itself
				// writes the choice and dismisses the dialog.
				AlertDialog ad=new AlertDialog.Builder(ProductEdit.this).setTitle("销售方式")
					.setSingleChoiceItems(selltypes, OnClick.getIndex(), OnClick)
					.create();
				areaListView = ad.getListView();
				ad.show();
				break;
			case R.id.ll_price:   //价格
				bundle = new Bundle();
				intent=new Intent();;
				bundle.putString("sourceFlag", "price");
				bundle.putSerializable("titleName", "产品价格");
				bundle.putString("value", tv_price.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,5);
				break;
			case R.id.ll_sellarea:   //销售区域
				bundle = new Bundle();
				intent=new Intent();
				bundle.putString("sourceFlag", "sellarea");
				bundle.putSerializable("titleName", "销售区域");
				bundle.putString("value", tv_sellarea.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,6);
				break;
			case R.id.ll_type_id:   //产品类别
				bundle = new Bundle();
				intent=new Intent();
				bundle.putString("sourceFlag", "type_id");
				bundle.putSerializable("titleName", "产品类别");
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,8);
				break;
			case R.id.ll_purl:   //商品外链
				bundle = new Bundle();
				intent=new Intent();;
				bundle.putString("sourceFlag", "purl");
				bundle.putSerializable("titleName", "商品外链");
				bundle.putString("value", tv_purl.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(ProductEdit.this, ProductPageone.class);
				startActivityForResult(intent,7);
				break;
			
			}

		}
	};

	/**
	 * Looks up the form views; every field row shares inputProductInfo, which switches on the
	 * clicked view's id.
	 */
	private void initview() {
		ll_pname=(LinearLayout)findViewById(R.id.ll_pname);
		ll_pdesc=(LinearLayout)findViewById(R.id.ll_pdesc);
		ll_tebiedesc=(LinearLayout)findViewById(R.id.ll_tebiedesc);
		ll_selltype=(LinearLayout)findViewById(R.id.ll_selltype);
		ll_price=(LinearLayout)findViewById(R.id.ll_price);
		ll_sellarea=(LinearLayout)findViewById(R.id.ll_sellarea);
		ll_type_id=(LinearLayout)findViewById(R.id.ll_type_id);
		ll_purl=(LinearLayout)findViewById(R.id.ll_purl);
		ll_pname.setOnClickListener(inputProductInfo);
		ll_pdesc.setOnClickListener(inputProductInfo);
		ll_tebiedesc.setOnClickListener(inputProductInfo);
		ll_selltype.setOnClickListener(inputProductInfo);
		ll_price.setOnClickListener(inputProductInfo);
		ll_sellarea.setOnClickListener(inputProductInfo);
		ll_type_id.setOnClickListener(inputProductInfo);
		ll_purl.setOnClickListener(inputProductInfo);
		tv_pname=(TextView)findViewById(R.id.tv_pname);
		tv_pdesc=(TextView)findViewById(R.id.tv_pdesc);
		tv_tebiedesc=(TextView)findViewById(R.id.tv_tebiedesc);
		tv_selltype=(TextView)findViewById(R.id.tv_selltype);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_sellarea=(TextView)findViewById(R.id.tv_sellarea);
		tv_type_id=(TextView)findViewById(R.id.tv_type_id);
		tv_purl=(TextView)findViewById(R.id.tv_purl);
		iv_purl=(ImageView)findViewById(R.id.iv_purl);
		// Refuses once productPicSum exceeds 3, meaning three images are present; otherwise asks
		// PhotoActivity3 for a photo under REQUESTCODE.
		iv_purl.setOnClickListener(new OnClickListener() {   //添加图片（最多3张）
			@Override
			public void onClick(View v) {
				if(productPicSum>3){
					basetoast("只能上传3张图片");
					return;
				}
				Intent intent = new Intent(ProductEdit.this,PhotoActivity3.class);
				startActivityForResult(intent,REQUESTCODE);
			}
		});
		iv_logo=(ImageView)findViewById(R.id.iv_logo);
		iv_u_edit=(TextView)findViewById(R.id.iv_u_edit);
		tv_u_name=(TextView)findViewById(R.id.tv_u_name);
		tv_u_phone=(TextView)findViewById(R.id.tv_u_phone);
		tv_company=(TextView)findViewById(R.id.tv_company);
	}
	/**
	 * Remembers the last chosen position; for a single-choice list, whichButton is the item
	 * position, which indexes selltypes.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			tv_selltype.setText(selltypes[index]);
			dialog.dismiss();
		}
	}
	/**
	 * Writes the bytes to outputFile. The File is created before any stream opens, so a non-null
	 * File is returned even when writing fails, and the failure is only logged.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}
	/**
	 * Results without data, such as backing out of the entry screen, are ignored; the request code
	 * selects which view receives "value".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String value=data.getStringExtra("value");
			switch(requestCode){
				case 1:  //产品标题
					tv_pname.setText(value);
					break;
				case 2:  //产品介绍
					tv_pdesc.setText(value);
					break;
				case 3:  //特别说明
					tv_tebiedesc.setText(value);
					break;
				case 5:  //产品价格
					String value2=data.getStringExtra("value2");
					// With value "20" and value2 "kg", the text becomes "20元/kg".
					tv_price.setText(value+"元/"+value2);
					break;
				case 6:  //销售区域
					tv_sellarea.setText(value);
					break;
				case 7:   //商品外链
					tv_purl.setText(value);
					break;
				case 8:   //产品类别
					// The entry screen returns the category id in "key" and its display name in
					// "value".
					type_id=data.getStringExtra("key"); 
					tv_type_id.setText(value);
					break;
				case REQUESTCODE:
					// The photo screen returns the bitmap in "data" and a file name in "ptname".
					Bitmap photo = data.getExtras().getParcelable("data"); // 直接得到bitmap
					String ptname=data.getExtras().getString("ptname");
					try {
						// Counted before any file work; the catch below undoes the increment if
						// saving fails.
						productPicSum++;
						// First free slot: 0 if purl is absent, 1 if only purl1 is absent, else 2.
						// For example, with purl taken and purl1 free, slot is 1.
						int slot=(mapFiles==null||!mapFiles.containsKey("purl"))?0:(!mapFiles.containsKey("purl1")?1:2);
						// A file already saved under that name at the external storage root is
						// reused; otherwise the bitmap is written there first.
						File tempFile=new File(Environment.getExternalStorageDirectory()+ "/" + ptname);
							if(mapFiles!=null){
								if(tempFile.exists()){
									// The 2, 3 and 4 branches are identical: show the thumbnail in
									// the free slot and store the file under the first free key.
									// For other counts, nothing is added but the count stays
									// raised.
									if(productPicSum==2){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}else if(productPicSum==3){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}else if(productPicSum==4){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}
								}else{
									String filePath=write2SDimg(photo,ptname);
									if(productPicSum==2){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}else if(productPicSum==3){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}else if(productPicSum==4){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}
								}
							}else{
								mapFiles=new HashMap<String, File>();
								if(tempFile.exists()){
									if(productPicSum==2){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}else if(productPicSum==3){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}else if(productPicSum==4){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", tempFile);
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", tempFile);
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", tempFile);
										}
									}
								}else{
									String filePath=write2SDimg(photo,ptname);
									if(productPicSum==2){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}else if(productPicSum==3){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}else if(productPicSum==4){
										DynamicAddImageView(photo,slot);
										if(!mapFiles.containsKey("purl")){
											mapFiles.put("purl", new File(filePath));
										}else if(!mapFiles.containsKey("purl1")){
											mapFiles.put("purl1", new File(filePath));
										}else if(!mapFiles.containsKey("purl2")){
											mapFiles.put("purl2", new File(filePath));
										}
									}
								}
							}
					} catch (Exception e1) {
						// Restores the count when, for example, write2SDimg throws an IOException.
						productPicSum--;
						e1.printStackTrace();
					} 
					break;
			}
		}
		
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 to the external storage root and returns that
	 * path. An open failure is rethrown, while flush and close errors are only logged. A null
	 * bitmap throws at compress.
	 */
	public String write2SDimg(Bitmap bm,String photoname) throws IOException{
        File f = new File(Environment.getExternalStorageDirectory()+"/"+photoname);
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
	/**
	 * Pairs the analytics pause with onResume and deletes the file named by ptname, if present.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(ptname!=null){
			File f=new File(Environment.getExternalStorageDirectory()+ "/" + ptname);
			if(f.exists()){
				f.delete();
			}
		}
	}
	/**
	 * Inflates one thumbnail with a delete button. The button's tag holds the slot, so deleting
	 * removes the matching mapFiles key and the view, and decrements productPicSum, which lets
	 * another photo be added.
	 */
	void DynamicAddImageView(Bitmap photo,int num){
		final int d=num;
		final View tempimage=LayoutInflater.from(ProductEdit.this).inflate(R.layout.product_image_item, null);
		ImageView iv_image=(ImageView)tempimage.findViewById(R.id.iv_image);
		final ImageView iv_delete=(ImageView)tempimage.findViewById(R.id.iv_delete);
		iv_delete.setTag(d);
		iv_image.setImageDrawable(new BitmapDrawable(photo));
		iv_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tag 0, 1 and 2 correspond to purl, purl1 and purl2; any other tag removes no
				// file but still lowers the count.
				int num=(Integer)(iv_delete.getTag());
				if(num==0){
					mapFiles.remove("purl");
				}else if(num==1){
					mapFiles.remove("purl1");
				}else if(num==2){
					mapFiles.remove("purl2");
				}
				product_imgs_lay.removeView(tempimage);
				productPicSum--;
				if(ptname!=null){
					File f=new File(Environment.getExternalStorageDirectory()+ "/" + ptname);
					if(f.exists()){
						f.delete();
					}
				}
			}
		});
		// ViewGroup.LayoutParams takes pixels, so thumbnails are 120 by 120 pixels whatever the
		// screen density.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(120, 120);
		tempimage.setLayoutParams(params);
		tempimage.setPadding(0, 0, 0, 10);
		if(tempimage!=null){
			product_imgs_lay.addView(tempimage);
		}
	}
	/**
	 * Reports the resume to MobclickAgent, matching the onPause call.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
