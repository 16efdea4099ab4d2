/*
 * An Android screen that edits a single product field and hands the entered value back to the
 * screen that started it through setResult. The "sourceFlag" extra picks which input section is
 * shown and which result code the confirm button returns. For the category case, openList fetches
 * a list on a worker thread and posts it to myMessageHandler on the main thread. The handler fills
 * listarray and opens a dialog, and a pick in that dialog updates the two-level choice kept in hy,
 * zai and the name and id fields.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.vellevo.models.City;
import com.vellevo.utils.ToastUtil;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPageone extends BaseActivity{

	ImageButton  goback;
	TextView  title_name;
	Button save;
	EditText etpname;
	EditText etpurl;
	EditText etpdesc;
	EditText ettebiedesc;
	EditText etsellarea;
	EditText etprice;
	EditText etunit;
	TextView tvtype_id1;
	TextView tvtype_id2;
	/**
	 * Assigned by each openList call but read nowhere in this class.
	 */
	private JSONArray blogsJson;
	Dialog mDialog;
	// hy: how many category levels are chosen; zai: which level is being re-picked once both are chosen
	int hy=0; 
	int zai=0;
	/**
	 * Names and ids of the chosen first and second levels; ids are the server's long ids turned
	 * into strings, and a null hy2name means no second level is chosen yet.
	 */
	String hy1name,hy2name,hy1id,hy2id;
	private Context ctx;
	
	/**
	 * Shared by the handler, which clears and refills it, and by every MyAdapter, which holds this
	 * same list rather than a copy.
	 */
	private ArrayList<City> listarray=new ArrayList<City>();
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.product_pageone);
		Bundle extras = getIntent().getExtras();
		// Expects the extras "sourceFlag", "titleName" and "value"; a flag matching none of the
		// branches below leaves every section hidden and the confirm button without a listener.
		String sourceFlag=extras.getString("sourceFlag");	
		goback= (ImageButton) findViewById(R.id.goback); 
		title_name = (TextView) findViewById(R.id.title_name);
		save = (Button) findViewById(R.id.common_button);
		goback.setVisibility(View.VISIBLE);
		title_name.setText(extras.getString("titleName"));
		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		//返回
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without calling setResult, so the caller receives RESULT_CANCELED and no
				// data.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		if ("pname".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_pname);
			li.setVisibility(View.VISIBLE);
			etpname = (EditText) findViewById(R.id.etpname);
			String value = extras.getString("value");
			// The incoming value is shown only when it differs from the placeholder text the
			// caller sends for an empty field; the same pattern is used by the other text
			// branches.
			if (!value.equals("请输入(必填)")) {
				etpname.setText(value);
			}			
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (etpname.getText().toString().equals("")) {
								ToastUtil.toastShort(ProductPageone.this, "您还没有输入");
							} else {
								Intent it = new Intent();
								String result = etpname.getText().toString();
								it.putExtra("value", result);
								// Each branch returns its own result code (1, 2, 3, 5, 6, 7 or 8),
								// which lets one caller tell the fields apart in its result
								// handler.
								setResult(1, it);
								finish();
							}
						}
					});
		}else if ("pdesc".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_pdesc);
			li.setVisibility(View.VISIBLE);
			etpdesc = (EditText) findViewById(R.id.etpdesc);
			String value = extras.getString("value");
			if (!value.equals("请输入产品介绍")) {
				etpdesc.setText(value);
			}	
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (etpdesc.getText().toString().equals("")) {
								ToastUtil.toastShort(ProductPageone.this, "您还没有输入");
							} else {
								Intent it = new Intent();
								it.putExtra("value", etpdesc.getText().toString());
								setResult(2, it);
								finish();
							}
						}
					});
		}else if ("tebiedesc".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_tebiedesc);
			li.setVisibility(View.VISIBLE);
			ettebiedesc = (EditText) findViewById(R.id.ettebiedesc);
			String value = extras.getString("value");
			if (!value.equals("请输入")) {
				ettebiedesc.setText(value);
			}			
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ettebiedesc.getText().toString().equals("")) {
								ToastUtil.toastShort(ProductPageone.this, "您还没有输入");
							} else {
								Intent it = new Intent();
								it.putExtra("value", ettebiedesc.getText().toString());
								setResult(3, it);
								finish();
							}
						}
					});
		}else if ("price".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_price);
			li.setVisibility(View.VISIBLE);
			etprice = (EditText) findViewById(R.id.etprice);
			LinearLayout li2 = (LinearLayout) findViewById(R.id.ll_unit);
			li2.setVisibility(View.VISIBLE);
			etunit = (EditText) findViewById(R.id.etunit);
			String value = extras.getString("value");
			// Splits a stored "price/unit" string; the price end is one before the slash, so a
			// character just before it is dropped, e.g. "123x/kg" has the slash at index 4, giving
			// price "123" and unit "kg".
			if (value.indexOf("/")!=-1){
				etprice.setText(value.substring(0, value.indexOf("/")-1));
				etunit.setText(value.substring(value.indexOf("/")+1));
			}		
			//保存
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etprice.getText().toString().equals("")) {
						ToastUtil.toastShort(ProductPageone.this, "您还没有输入价格");
					}  else if (etunit.getText().toString().equals("")) {
						ToastUtil.toastShort(ProductPageone.this, "您还没有输入单位");
					} 
					else {
						Intent it = new Intent();
						it.putExtra("value", etprice.getText().toString());
						it.putExtra("value2", etunit.getText().toString());
						// Price and unit come back as separate extras, "value" and "value2", not
						// as one joined string.
						setResult(5, it);
						finish();
					}
				}
			});
		}else if ("sellarea".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_sellarea);
			li.setVisibility(View.VISIBLE);
			etsellarea = (EditText) findViewById(R.id.etsellarea);
			String value = extras.getString("value");
			if (!value.equals("请输入")) {
				etsellarea.setText(value);
			}			
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (etsellarea.getText().toString().equals("")) {
								ToastUtil.toastShort(ProductPageone.this, "您还没有输入");
							} else {
								Intent it = new Intent();
								it.putExtra("value", etsellarea.getText().toString());
								setResult(6, it);
								finish();
							}
						}
					});
		}else if ("type_id".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_type_id1);
			li.setVisibility(View.VISIBLE);
			tvtype_id1 = (TextView) findViewById(R.id.tvtype_id1);
			LinearLayout li2 = (LinearLayout) findViewById(R.id.ll_type_id2);
			li2.setVisibility(View.VISIBLE);
			tvtype_id2 = (TextView) findViewById(R.id.tvtype_id2);
			
			// The first level is always loaded with fid "0". Re-picking it after a first level is
			// chosen sets zai to 1, so the next pick replaces it and also clears the second level.
			li.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both sections start hidden state at hy 0 and zai 0, so a first tap here
					// leaves zai at 0 and the pick fills level one.
					if(hy>=1){
						zai=1;
					}
					openList("0");
				}
			});
			
			li2.setOnClickListener(new android.view.View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					if(hy==0){
						basetoast("请先选择一级分类");
					}else{
						if(hy>=1){
							// The second-level list is fetched with the chosen first-level id as
							// fid, so it only works after hy1id is set.
							zai=2;
						}			
						openList(hy1id);
					}
				}
			});
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both levels must be chosen; the key returned is the second-level id
							// and the value is "first/second", e.g. names A and B give "A/B".
							if (hy2name==null) {
								basetoast("您还没有选择完全");
							} else {
								String key = "";
								String value = "";
								if(hy2name != null){
									key = hy2id;
									value =hy1name + "/" +hy2name;
								}else if(hy1name != null){
									key = hy1id;
									value =hy1name;
								}
								Intent it = new Intent();
								it.putExtra("value", value);
								it.putExtra("key", key);
								setResult(8, it);
								finish();
							}
						}
					});
		}else if ("purl".equals(sourceFlag)) 
		{
			LinearLayout li = (LinearLayout) findViewById(R.id.ll_purl);
			li.setVisibility(View.VISIBLE);
			etpurl = (EditText) findViewById(R.id.etpurl);
			String value = extras.getString("value");
			if (!value.equals("请输入")) {
				etpurl.setText(value);
			}			
			//保存
			save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (etpurl.getText().toString().equals("")) {
								ToastUtil.toastShort(ProductPageone.this, "您还没有输入");
							} else {
								Intent it = new Intent();
								it.putExtra("value", etpurl.getText().toString());
								setResult(7, it);
								finish();
							}
						}
					});
		}
	}
	
	/**
	 * Runs on the main thread. Message 1 carries the array read by openList's worker thread;
	 * message 2 covers network errors and empty lists alike.
	 */
	Handler myMessageHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {		
			case 1:
				// Each load replaces the previous list, so a dialog only ever shows the latest
				// fetched level.
				listarray.clear();
				JSONArray arr = (JSONArray) msg.obj;
				for(int i=0;i<arr.length();i++){
					try {
					JSONObject newsInfoLeftObject = arr.getJSONObject(i);
					City city=new City();
					// Each row needs "trade_name" and "id"; a row missing either throws inside the
					// try and is skipped, so the list can be shorter than the array.
					city.setAname(newsInfoLeftObject.getString("trade_name"));
					city.setId(newsInfoLeftObject.getLong("id"));
					listarray.add(city);
					
					
					} catch (JSONException e) {
					e.printStackTrace();
					}
				}	
				// No dialog once the screen is left.
				if (!isFinishing()) actionAlertDialog();
				break;
			case 2:
				// Reached both for failed requests and for an empty "ds" array, so an empty
				// category shows the same network-error tip and toast.
				TipWindow tw=new TipWindow(ProductPageone.this);
    			tw.show(TipWindow.errortype.net);	
    			
				basetoast("数据获取失败，请检查网络");	
				break;
			}
			super.handleMessage(msg);
		};
	};

	
	 
	protected void actionAlertDialog() {
		ArrayList<City> list=listarray;		
		// Builds a new dialog on each load and keeps only the latest in mDialog, which the row
		// click later dismisses.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		
		View v = inflater.inflate(R.layout.listitems,
				(ViewGroup) findViewById(R.id.layout_myview));		
		ListView myListView = (ListView) v.findViewById(R.id.mylistview);		
		MyAdapter myAdapter = new MyAdapter(this, list);		
		myListView.setAdapter(myAdapter);		
		mDialog = new Dialog(this, R.style.Theme_Dialog);		
		mDialog.setContentView(v);		
		mDialog.show();
		
	}

	class MyAdapter extends BaseAdapter {
		Context context;
		ArrayList<City> list;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context, ArrayList<City> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public City getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, not the category ids; the real id is read from the City item when
			// a row is clicked.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Standard view-holder reuse: a recycled row keeps its Holder in the tag and only its
			// text and click listener are reset below.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.listitems_info, null);
				holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
				holder.txtid = (TextView) convertView.findViewById(R.id.txtid);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.txtname.setText(this.list.get(position).getAname());
			holder.txtid.setText(this.list.get(position).getId()+"");
			// The listener is set again on every getView call so a recycled row uses its current
			// position; only the name text is clickable, not the whole row.
			holder.txtname.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {				
					// hy counts the chosen levels. A pick at hy 0 fills the first level; from hy 1
					// on, zai decides which level is filled or replaced.
					if (hy == 0) {
						hy = 1;
						hy1id = Long.toString(list.get(position).getId());
						hy1name = list.get(position).getAname();
						tvtype_id1.setText(list.get(position).getAname());
					}
					else if(hy==1 && zai!=1){
						hy = 2;
						hy2id = Long.toString(list.get(position).getId());
						hy2name = list.get(position).getAname();
						tvtype_id2.setText(list.get(position).getAname());
					}else if(hy==2 && zai==2){
						hy2id = Long.toString(list.get(position).getId());
						hy2name = list.get(position).getAname();
						tvtype_id2.setText(list.get(position).getAname());
					}else if(hy>=1 && zai==1){
						hy1id = Long.toString(list.get(position).getId());
						hy1name = list.get(position).getAname();
						tvtype_id1.setText(list.get(position).getAname());
						hy2id = null;
						hy2name = null;
						tvtype_id2.setText("请选择");
					}
					mDialog.dismiss();
				}
			});
			
			return convertView;
		}

		protected class Holder {
			TextView txtname;
			TextView txtid;
		}

	}
	
	//获取对应的列表
		private void openList(final String str) {
			// The request runs off the main thread, and results return only through
			// myMessageHandler, since views and dialogs must be touched on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("fid",str);						
						// The server reads fid from the query string: "0" asks for top-level
						// categories and a first-level id asks for its children.
						String url=MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?fid="+str;
						String result = httpclient.requestByGet(url, 8);					
						// The response must be a JSON object with a "ds" array; a missing key, bad
						// JSON or a request failure all fall into the catch and send message 2.
						JSONObject newsObject = new JSONObject(result);
						final JSONArray ds = newsObject.getJSONArray("ds");
						blogsJson = ds;	
						
						if(ds.length()>0){
							Message m =new Message();
							m.what= 1;
							m.obj = ds;
							myMessageHandler.sendMessage(m);
						}else{
							Message m =new Message();
							m.what= 2;
							myMessageHandler.sendMessage(m);
						}
						
					} catch (Exception e) {
						Message m =new Message();
						m.what= 2;
						myMessageHandler.sendMessage(m);
					}
				}
			}).start();
		}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs the analytics session calls with the activity lifecycle so each visible period of
		// this screen is counted.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
