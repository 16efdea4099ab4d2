/*
 * Backs a list of products with rows that show a picture, category name, price and description,
 * open a detail screen on tap, and offer deletion. A delete confirmed in a dialog runs an HTTP
 * POST on a worker thread. That thread reports 17 for success or 18 for failure to
 * myMessageHandler. On 17 the handler removes the element at indexOfDelete from the shared list
 * and refreshes the rows. The list passed to the constructor is held by reference, so removals
 * also show in the caller's list.
 */
package com.vellevo.adapter;

import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.models.Product;
import com.vellevo.utils.ToastUtil;
import com.vellevo.view.ProductDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class ProductListAdapter extends BaseAdapter {
	List<Product> list = null;
	Context context = null;
	LayoutInflater inflater = null;
	private ImageFetcher mImageFetcher;
	List<String> productTypeNameList;
	public FinalBitmap fb;
	ProgressDialog dialog;
	
	public ProductListAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
		productTypeNameList = new ArrayList();
		inflater = LayoutInflater.from(context);
		
		mImageFetcher = new ImageFetcher(context, 300);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		// fb is what loads each row's picture from its URL in getView.
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Called once every product's category name is in: each row shows its own product's name.
	 */
	public void setTypeData(List<String> productTypeNameList){
		this.productTypeNameList = productTypeNameList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Position of the row whose delete was last confirmed; the handler reads it on success to
	 * choose which element to remove.
	 */
	int indexOfDelete;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final Product tempProduct = list.get(position);
		final CityHolder holder = new CityHolder();
		// A fresh row is inflated on every call instead of reusing convertView, so each row gets
		// its own holder and listeners.
		convertView = inflater.inflate(R.layout.user_productinfo_list_item,
				null);
		holder.productPic = (ImageView) convertView
				.findViewById(R.id.product_item_img);
		holder.product_item_type = (TextView) convertView
				.findViewById(R.id.product_item_type);
		holder.product_item_price = (TextView) convertView
				.findViewById(R.id.product_item_price);
		holder.productDesc = (TextView) convertView
				.findViewById(R.id.product_item_desc);
		holder.ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
		holder.ib_delete.setVisibility(View.VISIBLE);
		holder.ib_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setTitle("是否确认删除？");
				ab.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            }
		        });
				ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete(tempProduct.getPid(),pos);
						// The handler is bound to the thread that created the adapter; when that
						// is the thread running this click, the result message is handled only
						// after this callback returns, so indexOfDelete is already set.
						indexOfDelete = position;
					}
				});
				ab.create().show();
			}
		});
		convertView.setTag(holder);
		if( holder.productPic != null && !tempProduct.getPurl().equals("")){
			// several picture URLs are separated by ';', only the first is shown
			String[] productPics = tempProduct.getPurl().split(";");
			String tempStr;
			// For example, "a.jpg;b.jpg" splits into two parts and only "a.jpg" is loaded, while a
			// single "a.jpg" gives one part and the whole string is used.
			if(productPics != null && productPics.length >= 2)
				tempStr = productPics[0];
			else
				tempStr = tempProduct.getPurl();
			fb.display(holder.productPic, tempStr);
		}
		else {
			holder.productPic.setImageResource(R.drawable.user_yellow);
		}

		// The category name is kept on the product itself, so it stays with its row after a delete.
		try {
			// Any exception while setting the category text is swallowed, leaving the view with
			// its layout default.
			if( holder.product_item_type != null)
				holder.product_item_type.setText(tempProduct.getTrade_name());
		} catch (Exception e) {
		}
		

		if (holder.product_item_price != null && tempProduct.getPrice() != null)
			holder.product_item_price.setText(tempProduct.getPrice());
		if (holder.productDesc != null && tempProduct.getPdesc() != null)
			holder.productDesc.setText(tempProduct.getPdesc());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// The detail screen is keyed by getId, while deletion sends getPid.
				bundle.putString("id", tempProduct.getId());
				Intent intent = new Intent(context, ProductDetail.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class CityHolder {
		ImageView productPic;
		ImageView ib_delete;//删除按钮
		TextView product_item_type;
		TextView product_item_price;
		TextView productDesc;
	}
	private String result;
	/**
	 * Shows a progress dialog, then posts id with ispro set to 1 on a new thread; only a reply of
	 * exactly "1" counts as success, and any other reply or a thrown exception sends 18.
	 */
	private void delete(final String id,int pos) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("数据加载中");
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id",id);//删除固定产品
					maps.put("ispro","1");
					result = httpclient
							.requestByPost(
									MyConfig.server+":4666/sjmp_friend/delete.ashx",
									maps, 8);
					if ("".equals(result) || "null".equals(result) || !("1".equals(result))) {
						Message m = new Message();
						m.what = 18;
						myMessageHandler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 17;
						myMessageHandler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = new Message();
					m.what = 18;
					myMessageHandler.sendMessage(m);
				}
				
			}
		}).start();
		
	}
	/**
	 * Both outcomes close the progress dialog; only success removes the row and refreshes the
	 * list, so a failed delete leaves the rows unchanged.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17: // 删除成功
				ToastUtil.toastShort(context, "删除成功");
				if(dialog!=null){
					dialog.dismiss();
					dialog.cancel();
				}
				list.remove(indexOfDelete);
				notifyDataSetChanged();
				break;
			case 18:// 删除失败
				 ToastUtil.toastShort(context, "删除失败");
				 if(dialog!=null){
						dialog.dismiss();
						dialog.cancel();
					}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
