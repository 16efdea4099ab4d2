/*
 * Serves as a one-field editor screen that returns the user's edit to the screen that launched it.
 * The launching intent's extras carry "sourceFlag", "titleName" and usually "value". onCreate
 * reveals the layout section matching sourceFlag, prefills it from "value", and wires the save
 * button to return the text through setResult with a flag-specific code, then finish. For the "hy"
 * flag it builds a two-level picker instead: openList fetches entries on a background thread and
 * posts to myMessageHandler, which fills listarray and shows a dialog through actionAlertDialog.
 * Row taps in MyAdapter then store the choice according to the shared counters hy and zai.
 */
package com.vellevo.view;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.vellevo.models.City;
import com.vellevo.utils.SharedLocate;
import com.vellevo.utils.ToastUtil;
import com.vellevo.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes sent back per flag are: company 1, department 2, position 3, address 4, name 5,
 * email 6, qq 7, supply 8, need 9, employee 10, company_url 14 and hy 15, so the caller can tell
 * which field came back.
 */
public class UserEditCenterPageone extends BaseActivity {
	private Context ctx;
	TextView title_name;
	ImageButton goback;
	Button save;
	EditText inputnetUrl;
	EditText etaddress;
	EditText etname;
	EditText etemail;
	EditText etqq;
	EditText etsupply;
	EditText etneed;
	EditText etcompany_url;
	EditText etemployee;
	EditText inputDepartmentTxt;
	EditText name;
	AlertDialog alertDialog;
	/**
	 * hy1id and hy1name hold the chosen first-level entry, with the id as a decimal string. hy2id
	 * and hy2name hold the second-level entry. In hy mode, save refuses to return while hy2name is
	 * null.
	 */
	String hy1id,hy1name,hy2id,hy2name;
	TextView tvhy1,tvhy2;
	/**
	 * Assigned by the worker thread in openList before it sends the message, and read on the main
	 * thread in handleMessage.
	 */
	private JSONArray blogsJson;
	/**
	 * The same list object is handed to each MyAdapter and is cleared and refilled on every
	 * successful load, so the dialog always shows the latest fetch.
	 */
	private ArrayList<City> listarray = new ArrayList<City>();
	/**
	 * Created without an explicit Looper, so it binds to the thread running the field
	 * initializers, which is the activity's main thread; that makes dialog and toast work here
	 * legal. what 1 means ds had rows, what 2 means the load failed or returned nothing.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 有数据的情况：
				listarray.clear();
				// An entry missing "trade_name" or "id" throws, is logged and skipped, so
				// listarray can end up shorter than ds.
				for(int i = 0; i < blogsJson.length(); i++){  
					JSONObject newsInfoLeftObject;
					try {
						newsInfoLeftObject = blogsJson.getJSONObject(i);
						City c = new City();
						c.setAname(newsInfoLeftObject.getString("trade_name"));
						c.setId(newsInfoLeftObject.getLong("id"));
						listarray.add(c);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}  
				//展示对话框 (已离开本页时不再显示)
				if (!isFinishing()) actionAlertDialog();
				break;
			// Reached both for an empty ds array and for any exception in openList, such as a
			// network error, a non-JSON body or a missing "ds" key.
			case 2:
				new TipWindow(UserEditCenterPageone.this).show(TipWindow.errortype.net);
				basetoast("数据获取失败，请检查网络");
				break;
			}
		};
	};
	/**
	 * hy starts at 0 and counts how many levels have been picked. zai starts at 0 and becomes 1 or
	 * 2 only once a row is tapped after the first pick. Neither is ever reset, because the screen
	 * finishes after saving.
	 */
	int hy =0;
	int zai=0;
	/**
	 * A new dialog is built on each call and replaces the alertDialog reference, which is the
	 * dialog the row click handler later cancels.
	 */
	protected void actionAlertDialog(){
		ArrayList<City> mylist = listarray;
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View linearLayout = inflater.inflate(R.layout.listitems,(ViewGroup)findViewById(R.id.layout_myview));
		ListView mListView = (ListView)linearLayout.findViewById(R.id.mylistview);
		MyAdapter adapter=new MyAdapter(this,mylist);
		mListView.setAdapter(adapter);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setView(linearLayout);
		alertDialog = alertBuilder.create();
		alertDialog.show();
	}
	/**
	 * type is sent as the "fid" query parameter: "0" asks for top-level entries, and hy1id asks
	 * for children of the chosen first level. The response must be a JSON object with a "ds"
	 * array, and each element needs "trade_name" and "id".
	 */
	private void openList(final String type){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String,String> maps=new HashMap<String,String>();
					maps.put("fid", type);
					String result=httpclient.requestByGet(MyConfig.server+":4666/sjmp_trade/sjmp_trade.ashx?fid="+type,8);
					JSONObject newsObject = new JSONObject(result);
					blogsJson = newsObject.getJSONArray("ds"); 
					// 判断是否有 记录数
					if (blogsJson.length()> 0) {
						Message m = new Message();
						m.what = 1;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 2;
						myMessageHandler.sendMessage(m);
					}
				} catch(Exception e) {
					Message m = new Message();
					m.what = 2;
					myMessageHandler.sendMessage(m);
				}
			}
		}).start();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.user_editorcenter_pageone);
		// sourceFlag selects exactly one section below. An unmatched or missing flag leaves every
		// section hidden and gives save no click listener.
		final Bundle bundle=this.getIntent().getExtras();
		final String sourceFlag = bundle.getString("sourceFlag");
		goback = (ImageButton) findViewById(R.id.goback);
		title_name = (TextView) findViewById(R.id.title_name);
		save = (Button) findViewById(R.id.common_button);
		goback.setVisibility(View.VISIBLE);
		title_name.setText(bundle.getString("titleName"));
		save.setText("确定");
		save.setVisibility(View.VISIBLE);
		
		inputDepartmentTxt = (EditText) findViewById(R.id.inputDepartmentTxt);
		// Registered before the department branch calls setText, so a non-empty prefilled value
		// immediately shows the clear icon.
		inputDepartmentTxt.addTextChangedListener(departWatcher);
		removeImg = (ImageView) findViewById(R.id.removeImg);
		removeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputDepartmentTxt.setText("");
				removeImg.setVisibility(View.GONE);
			}
		});
		
		// Leaving this way never calls setResult, so the caller gets Android's default cancelled
		// result with no data.
		goback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		// 单独修改公司
		if ("company".equals(sourceFlag)) {
			LinearLayout company_lay = (LinearLayout) this.findViewById(R.id.company_lay);
			company_lay.setVisibility(View.VISIBLE);
			name = (EditText) this.findViewById(R.id.name);
			final String value = bundle.getString("value");
			name.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a completely empty field is rejected; text made only of spaces passes
					// and is returned as is.
					if (name.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", name.getText().toString());				
						// Result code 1 marks a company edit; the new text travels under the
						// "value" extra.
						UserEditCenterPageone.this.setResult(1, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
			// 单独修改所在部门
		} else if ("department".equals(sourceFlag)) {
			LinearLayout company_lay = (LinearLayout) this.findViewById(R.id.department_lay);
			company_lay.setVisibility(View.VISIBLE);
			final String value = bundle.getString("value");
			inputDepartmentTxt.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inputDepartmentTxt.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", inputDepartmentTxt.getText().toString());
						UserEditCenterPageone.this.setResult(2, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("position".equals(sourceFlag)) {
			LinearLayout position_lay = (LinearLayout) this.findViewById(R.id.position_lay);
			position_lay.setVisibility(View.VISIBLE);
			inputnetUrl = (EditText) this.findViewById(R.id.inputnetUrl);
			final String value = bundle.getString("value");
			inputnetUrl.setText(value);
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (inputnetUrl.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", inputnetUrl.getText().toString());
						UserEditCenterPageone.this.setResult(3, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("address".equals(sourceFlag)) {
			final SharedLocate sharedLocate = new SharedLocate(this);
			LinearLayout address_lay = (LinearLayout) this.findViewById(R.id.address_lay);
			address_lay.setVisibility(View.VISIBLE);
			etaddress = (EditText) this.findViewById(R.id.etaddress);
			final String value = bundle.getString("value");
			etaddress.setText(value);
			Button btnaddress=(Button) this.findViewById(R.id.btnaddress);
			btnaddress.setVisibility(View.VISIBLE);
			// Coordinates are captured once when the screen opens, not when the locate button is
			// pressed. They are returned with the address even if the user typed the address by
			// hand.
			final String lat=String.valueOf(sharedLocate.getLatitude());
			final String lon=String.valueOf(sharedLocate.getLongitude());
			btnaddress.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Overwrites whatever was typed with the address stored by SharedLocate; it
					// does not refresh lat or lon.
					etaddress.setText(sharedLocate.getAddress());
				}
			});
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etaddress.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etaddress.getText().toString());
						intent.putExtra("lat",lat);
						intent.putExtra("lon", lon);
						UserEditCenterPageone.this.setResult(4, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("name".equals(sourceFlag)) {
			LinearLayout name_lay = (LinearLayout) this.findViewById(R.id.name_lay);
			name_lay.setVisibility(View.VISIBLE);
			etname = (EditText) this.findViewById(R.id.etname);
			final String value = bundle.getString("value");
			etname.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etname.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etname.getText().toString());
						UserEditCenterPageone.this.setResult(5, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("email".equals(sourceFlag)) {
			LinearLayout email_lay = (LinearLayout) this.findViewById(R.id.email_lay);
			email_lay.setVisibility(View.VISIBLE);
			etemail = (EditText) this.findViewById(R.id.etemail);
			final String value = bundle.getString("value");
			etemail.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etemail.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etemail.getText().toString());
						UserEditCenterPageone.this.setResult(6, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("qq".equals(sourceFlag)) {
			LinearLayout qq_lay = (LinearLayout) this.findViewById(R.id.qq_lay);
			qq_lay.setVisibility(View.VISIBLE);
			etqq = (EditText) this.findViewById(R.id.etqq);
			final String value = bundle.getString("value");
			etqq.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etqq.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etqq.getText().toString());
						UserEditCenterPageone.this.setResult(7, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("company_url".equals(sourceFlag)) {
			LinearLayout company_url_lay = (LinearLayout) this.findViewById(R.id.company_url_lay);
			company_url_lay.setVisibility(View.VISIBLE);
			etcompany_url = (EditText) this.findViewById(R.id.etcompany_url);
			final String value = bundle.getString("value");
			etcompany_url.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etcompany_url.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etcompany_url.getText().toString());
						UserEditCenterPageone.this.setResult(14, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("hy".equals(sourceFlag)) {	
			LinearLayout hy_lay1 = (LinearLayout) this.findViewById(R.id.hy_lay1);
			hy_lay1.setVisibility(View.VISIBLE);
			tvhy1 = (TextView) this.findViewById(R.id.tvhy1);
			LinearLayout hy_lay2 = (LinearLayout) this.findViewById(R.id.hy_lay2);
			hy_lay2.setVisibility(View.VISIBLE);
			tvhy2 = (TextView) this.findViewById(R.id.tvhy2);
			hy_lay1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the first-level row after a first level is chosen sets zai to 1, so
					// the next list pick replaces the first level and clears the second.
					if(hy>=1){zai=1;}
					openList("0");
				}
			});
			hy_lay2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second level cannot be listed before a first-level id exists, because
					// hy1id is its parent fid.
					if(hy==0){
						basetoast("请先选择一级分类");
					}else{
						// Marks the second row as the target, so the next pick fills or replaces
						// the second level.
						if(hy>=1){zai=2;}
					openList(hy1id);
					}
				}
			});
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Since this check already requires hy2name, the inner test always takes its
					// first branch. For example, first level "A" with id 3 and second level "B"
					// with id 17 returns key "17" and value "A/B".
					if (hy2name ==null) {
						basetoast("您还没有选择完全");
					} else {
						String key="";
						String value="";
						if(hy2name !=null){
							key=hy2id;
							value=hy1name+"/"+hy2name;
						}
						else{
							if(hy1name!=null){
								key=hy1id;
								value=hy1name;
							}
						}
						Intent intent = new Intent();
						intent.putExtra("value",value);
						intent.putExtra("key", key);
						UserEditCenterPageone.this.setResult(15, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("supply".equals(sourceFlag)) {
			LinearLayout address_lay = (LinearLayout) this.findViewById(R.id.supply_lay);
			// The supply, need and employee sections each hide their own share_tag view before the
			// section is shown.
			View shareTag = address_lay.findViewById(R.id.share_tag);
			shareTag.setVisibility(View.GONE);
			address_lay.setVisibility(View.VISIBLE);
			etsupply = (EditText) this.findViewById(R.id.etsupply);
			final String value = bundle.getString("value");
			etsupply.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etsupply.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etsupply.getText().toString());
						UserEditCenterPageone.this.setResult(8, intent);
						UserEditCenterPageone.this.finish();
					}
				}
			});
		} else if ("need".equals(sourceFlag)) {
			LinearLayout address_lay = (LinearLayout) this.findViewById(R.id.need_lay);
			View shareTag = address_lay.findViewById(R.id.share_tag);
			shareTag.setVisibility(View.GONE);
			address_lay.setVisibility(View.VISIBLE);
			etneed = (EditText) this.findViewById(R.id.etneed);
			final String value = bundle.getString("value");
			etneed.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etneed.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etneed.getText().toString());
						UserEditCenterPageone.this.setResult(9, intent);
						UserEditCenterPageone.this.finish();
					}

				}
			});
		} else if ("employee".equals(sourceFlag)) {
			LinearLayout address_lay = (LinearLayout) this.findViewById(R.id.employee_lay);
			View shareTag = address_lay.findViewById(R.id.share_tag);
			shareTag.setVisibility(View.GONE);
			address_lay.setVisibility(View.VISIBLE);
			etemployee = (EditText) this.findViewById(R.id.etemployee);
			final String value = bundle.getString("value");
			etemployee.setText(value);
			save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etemployee.getText().toString().equals("")) {
						ToastUtil.toastShort(UserEditCenterPageone.this, "您还没有输入");
					} else {
						Intent intent = new Intent();
						intent.putExtra("value", etemployee.getText().toString());
						UserEditCenterPageone.this.setResult(10, intent);
						UserEditCenterPageone.this.finish();
					}

				}
			});
		}
	}
	/**
	 * Lists listarray entries in the dialog. A tap on an entry's name writes the pick into the
	 * activity's hy fields, then closes the dialog.
	 */
	class MyAdapter extends BaseAdapter{
		Context context;
		ArrayList<City> list;
		private LayoutInflater inflater;
		public MyAdapter(Context context,ArrayList<City> list){
			this.context=context;
			this.list=list;
			inflater=LayoutInflater.from(context);
		}
		public int getCount() {
			return list.size();
		}
		public City getItem(int position) {
			return list.get(position);
		}
		public long getItemId(int position) {
			// Item ids are list positions, not the City ids; the City id is shown separately in
			// txtid.
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are recycled: a new row is inflated and its Holder attached as the tag
			// only when no convertView is offered, otherwise the cached Holder is reused.
			if(convertView==null){
				holder=new Holder();
				convertView=inflater.inflate(R.layout.listitems_info, null);
				holder.txtname=(TextView)convertView.findViewById(R.id.txtname);
				holder.txtid=(TextView)convertView.findViewById(R.id.txtid);
				convertView.setTag(holder);
			}else{
				holder =(Holder)convertView.getTag();
			}
			holder.txtname.setText(list.get(position).getAname());	
			holder.txtid.setText(""+list.get(position).getId());
			// The listener is reattached on every bind so that it captures the current position,
			// even when the row view is recycled.
			holder.txtname.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// hy tracks progress: 0 means nothing picked, 1 means only the first level, 2
					// means both. From hy 1 on, zai decides which level the pick fills or replaces:
					// 1 for the first, 2 for the second.
					if(hy==0){
						hy=1;
						hy1id=Long.toString(list.get(position).getId());
						hy1name=list.get(position).getAname();
						tvhy1.setText(list.get(position).getAname());
					}
					else if(hy==1&&zai!=1){
						hy=2;
						hy2id=Long.toString(list.get(position).getId());
						hy2name=list.get(position).getAname();
						tvhy2.setText(list.get(position).getAname());
					}
					else if(hy==2&&zai==2){
						hy2id=Long.toString(list.get(position).getId());
						hy2name=list.get(position).getAname();
						tvhy2.setText(list.get(position).getAname());
					}else if(hy>=1&&zai==1){
						hy1id=Long.toString(list.get(position).getId());
						hy1name=list.get(position).getAname();
						tvhy1.setText(list.get(position).getAname());
						hy2id=null;
						hy2name=null;
						tvhy2.setText("请选择");
					}
					// Runs after every branch, including taps that match no branch, so the dialog
					// always closes on a pick.
					alertDialog.cancel();
				}
			});
			return convertView;
		}
		protected class Holder {
		TextView txtname;	
		TextView txtid;
		}
	}
	ImageView removeImg;
	TextWatcher departWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Shows the clear icon whenever the department field has any text and hides it when
			// the field is empty.
			if(inputDepartmentTxt.getText() == null || inputDepartmentTxt.getText().length() == 0){
				removeImg.setVisibility(View.GONE);
			} else {
				removeImg.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics library can measure how long this screen
		// stays in the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
