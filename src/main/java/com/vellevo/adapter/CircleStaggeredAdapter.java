/*
 * Feeds a list of user cards into an XListView: each row shows an avatar, a name, a city or
 * distance line, job tags, need and supply text with a collapse toggle, and contact buttons. Row
 * data lives in mInfos, with two Boolean lists (showState, expandState) that addItemLast,
 * addItemTop and clear keep the same length, because getView and showExpd index expandState by row
 * position. Button clicks start dialing, launch QQ, log in to chat, or send a friend-add request.
 * The network work runs on plain threads that post integer codes to the handler, which shows
 * toasts or opens the chat screen. The talk path stores the target phone and name in fields that
 * the handler reads later, when code 20 arrives.
 */
package com.vellevo.adapter;

import com.vellevo.http.ApkProvider;
import com.vellevo.http.MyConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellevo.R;
import com.vellevo.client.util.XmppTool;
import com.vellevo.http.IOUtils;
import com.vellevo.http.httpclient;
import com.vellevo.imghandle.DiskLruCache;
import com.vellevo.imghandle.ImageFetcher;
import com.vellevo.models.UserInfo;
import com.vellevo.utils.ApkUtil;
import com.vellevo.utils.BMapUtil;
import com.vellevo.utils.SharePreferenceUtil;
import com.vellevo.utils.ToastUtil;
import com.vellevo.view.FormClient;
import com.vellevo.view.login;
import com.vellevo.waterfall.XListView;
import com.vellevo.widget.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Presence;

public class CircleStaggeredAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it: when true, getView shows the distance from
	 * info.getDistance(); when false, it shows the city and area instead.
	 */
	public static boolean isnear = false;
	private Context mContext;
	private LinkedList<UserInfo> mInfos;
	private XListView mListView;
	private ImageFetcher mImageFetcher;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; getView passes this with HTTP_CACHE_DIR to
	 * DiskLruCache.openCache on each bind, to look for an avatar that was already downloaded.
	 */
	private int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
	public String HTTP_CACHE_DIR = "http";
	/**
	 * Written by the friend-add worker thread and compared there to "1", "0", "" or "null".
	 */
	private String result;

	/**
	 * Message.what codes posted by addTheFriend; each maps to its own toast in handler. The
	 * handler also takes literal codes 20 (chat) and 3 (download failed), so new codes must not
	 * clash with these.
	 */
	public static final int SAVECARD_FAILED_EXSIT = -4100;
	public static final int SAVECARD_FAILED_OTHER = -4099;
	public static final int SAVECARD_OK = 4099;

	List<Boolean> showState = new ArrayList<Boolean>();// 当前显示的是不是加工和需求的状态
	List<Boolean> expandState = new ArrayList<Boolean>();// 是不是展开，或者收起的状态

	String phone = "";
	ProgressDialog dialog;
	String currentUserId;

	/**
	 * Time in milliseconds of the last toast basetoast actually showed; 0 lets the first tip
	 * through.
	 */
	long toasttime = 0;

	/**
	 * Set by talk just before the login thread starts, and read by handler case 20 as the chat
	 * partner.
	 */
	String currphone = "";

	// 隐藏或者显示需求和加工的区域
	void showExpd(int pos) {
		// Each click flips the flag for pos. getView reads expandState to choose truncated or full
		// text, and notifyDataSetChanged makes the list re-run getView with the new state.
		if (expandState.get(pos)) {
			expandState.set(pos, false);
		} else {
			expandState.set(pos, true);
		}

		if (showState.get(pos)) {
			showState.set(pos, false);
		} else {
			showState.set(pos, true);
		}

		notifyDataSetChanged();
	}

	/**
	 * 两秒之内一个提示
	 */
	public void basetoast(String tip) {
		// toasttime changes only when a toast is shown. For example, tips at 0 ms (once the first
		// has passed), 1500 ms and 2100 ms show the first and third; the 1500 ms tip is dropped.
		if (System.currentTimeMillis() - toasttime > 2000) {
			ToastUtil.toastShort(mContext, tip);
			toasttime = System.currentTimeMillis();
		}
	}

	// 对话框选择电话呼叫还是APP使用
	void showDownChooseDialog1(final String telephone) {
		// The dialog offers two routes: the phone dialer with the number, or the separate calling
		// app through InvokeCallApp.
		View dview = LayoutInflater.from(mContext).inflate(
				R.layout.person_call_dialog, null);

		final Dialog mDialog = new Dialog(mContext, R.style.Theme_Dialog);
		mDialog.setContentView(dview);

		dview.findViewById(R.id.call_dialog_phone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();

						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to press call.
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel://" + telephone));
						mContext.startActivity(intent);
					}
				});

		dview.findViewById(R.id.call_dialog_yingke).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						// 判断是否存在这个应用
						InvokeCallApp();
					}
				});

		mDialog.show();
	}

	// qq联系
	private void InvokeQQApp(String qq) {
		// The clipboard copy and the success toast run only if startActivity returns normally; any
		// exception from the launch goes to the catch and shows the install prompt instead.
		try {
			PackageManager pm = mContext.getPackageManager();
			Intent i = new Intent();
			i = pm.getLaunchIntentForPackage(ApkUtil.qq_apk_packageName);
			mContext.startActivity(i);

			ClipboardManager clip = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(qq);
			Toast.makeText(mContext, "已复制QQ号,正在启动QQ，请稍等...", 2000).show();
		} catch (Exception e) {
			Toast.makeText(mContext, "请先安装", 2000).show();
		}
	}

	void InvokeCallApp() {
		PackageManager pm = mContext.getPackageManager();
		try {
			// An implicit action with no matching installed activity makes startActivity throw
			// ActivityNotFoundException, and that is how the code detects that the app is missing
			// before offering the download.
			Intent i = new Intent("android.intent.action.yksd");
			mContext.startActivity(i);

		} catch (Exception e) {
			Toast.makeText(mContext, "请先安装", 2000).show();
			showDownDialog();

		}
	}

	/**
	 * Confirmation dialog; only the positive button starts downLoadApk1, and both buttons close
	 * the dialog.
	 */
	protected void showDownDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext); // AlertDialog是android中比较常用的一个提示弹窗组件，使用AlertDialog可以构建出我们常见的提示框效果
		builder.setMessage("赢客速电，需要下载安装使用，确认下载？"); // 设置显示的内容

		builder.setTitle("提示"); // 设置标题

		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() { // 监听下载按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 下载
						downLoadApk1();

						dialog.dismiss(); // 将弹出框关闭
					}
				});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 监听取消按钮

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 将弹出框关闭
					}
				});

		builder.create().show();
	}

	// 安装
	protected void installApk(File file) {
		// The APK is passed as a content URI from ApkProvider, and FLAG_GRANT_READ_URI_PERMISSION
		// lets the package installer read that file.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(ApkProvider.uriFor(mContext, file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	// 添加好友
	private void addTheFriend(final String uid) {
		// The POST runs on its own thread, and the outcome goes to handler. A reply of "1" means
		// added, "0" means already a friend, and an empty reply, "null", any other text or an
		// exception all fall to SAVECARD_FAILED_OTHER.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> maps = new HashMap<String, String>();
					// Form fields: curruid is the logged-in user from preferences, adduid is the
					// card's id.
					maps.put("ispro", "0");
					maps.put("curruid", currentUserId);
					maps.put("adduid", uid);
					result = httpclient
							.requestByPost(
									MyConfig.server+":4666/sjmp_friend/sjmp_add.ashx",
									maps, 8);
					if ("".equals(result) || "null".equals(result)) {
						Message m = new Message();
						m.what = SAVECARD_FAILED_OTHER;
						handler.sendMessage(m);
					} else if ("1".equals(result)) {
						Message m = new Message();
						m.what = SAVECARD_OK;
						handler.sendMessage(m);
					} else if ("0".equals(result)) {
						Message m = new Message();
						m.what = SAVECARD_FAILED_EXSIT;
						handler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = SAVECARD_FAILED_OTHER;
						handler.sendMessage(m);
					}
				} catch (Exception ex) {
					handler.sendEmptyMessage(SAVECARD_FAILED_OTHER);
				}
			}
		}).start();
	}

	// 下载app
	protected void downLoadApk1() {

		// 进度条对话框
		final ProgressDialog pd = new ProgressDialog(this.mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新.");
		pd.show();

		// getFileFromServer receives pd along with the URL. On success the installer starts
		// straight from this worker thread; on any failure the dialog closes and code 3 makes the
		// handler toast "download failed".
		new Thread() {
			public void run() {
				try {
					File file = IOUtils.getFileFromServer(
							MyConfig.server+":4666/Images/Yingke.apk", pd);
					// 下载完成之后应该是安装包的安装
					installApk(file);
					// 下载完成之后取消掉进度条对话框
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}.start();

	}

	public CircleStaggeredAdapter(Context context, XListView listView) {
		mContext = context;
		mInfos = new LinkedList<UserInfo>();
		mListView = listView;
		// Placeholder shown while avatars load; setExitTasksEarly(false) keeps fetcher tasks
		// running.
		mImageFetcher = new ImageFetcher(context, 100);
		mImageFetcher.setLoadingImage(R.drawable.user_yellow);
		mImageFetcher.setExitTasksEarly(false);

		// Read once here; it may be null when no one is logged in, which the add-friend click
		// checks before posting.
		currentUserId = new SharePreferenceUtil(mContext, "User")
				.get_SharedPreference_string("userid");
		// One progress dialog per adapter, reused by every talk call and closed either in the
		// login thread's catch or in handler case 20.
		dialog = new ProgressDialog(context);
	}

	// 与他人交流
	private void talk(String telephone, String name) {
		// Stored in fields rather than passed along, because handler case 20 builds the chat
		// intent after the login thread finishes.
		currphone = telephone;
		uname = name;
		phone = new SharePreferenceUtil(mContext, "User")
				.get_SharedPreference_string("phone");
		final String upwd = new SharePreferenceUtil(mContext,
				"User")
				.get_SharedPreference_string("upwd");
		// A missing stored phone means no login, so the user goes to the login screen and no
		// thread starts.
		if (phone == null) {
			basetoast("请先登录");
			Intent localIntent = new Intent(mContext, login.class);
			mContext.startActivity(localIntent);
		} else {
			dialog.setMessage("请稍等..");
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Login and the available presence run off the UI thread. Message 20 is
						// sent after the try/catch, so the handler runs its chat step whether or
						// not login threw.
						XmppTool.getConnection().login(phone, upwd);
						Presence presence = new Presence(Presence.Type.available);
						XmppTool.getConnection().sendPacket(presence);
					} catch (Exception ex) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
					Message m = new Message();
					m.what = 20;
					handler.sendMessage(m);
				}
			}).start();
		}
	}

	/**
	 * Created when the adapter is, so it runs messages on that thread's Looper (normally the UI
	 * thread), where toasts, dialogs and startActivity calls belong.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 登录后打开聊天界面
			case 20:
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent localIntent = new Intent(mContext, FormClient.class);
				localIntent.putExtra("USERID", phone);
				localIntent.putExtra("service", "0");
				localIntent.putExtra("to", currphone);
				localIntent.putExtra("toname", uname);
				// Own phone against the target's phone: chatting with yourself is refused with a
				// toast instead of opening FormClient.
				if (phone.toString().equals(currphone)) {
					basetoast("不能和自己聊天！");
				} else {
					mContext.startActivity(localIntent);
				}
				break;

			case 3:
				ToastUtil.toastShort(mContext, "下载失败,请稍候再试");
				break;
			case SAVECARD_OK:
				ToastUtil.toastShort(mContext, "好友添加成功");
				break;
			case SAVECARD_FAILED_EXSIT:
				ToastUtil.toastShort(mContext, "该好友已经添加，不能重复添加。");
				break;
			case SAVECARD_FAILED_OTHER:
				ToastUtil.toastShort(mContext, "可能网络原因导致好友添加失败，请稍后再试...");
				break;
			}
		}

	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfo info = mInfos.get(position);
		String dist;
		ViewHolder mViewHolder;
		// Holder pattern: views are found once per inflated row and kept in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.people_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.btncall = (ImageView) convertView
					.findViewById(R.id.btncall);
			mViewHolder.btnqq = (ImageView) convertView
					.findViewById(R.id.btnqq);
			mViewHolder.btntalk = (ImageView) convertView
					.findViewById(R.id.btntalk);
			mViewHolder.txtdistance = (TextView) convertView
					.findViewById(R.id.txtdistance);
			mViewHolder.addfriend = (LinearLayout) convertView
					.findViewById(R.id.addfriend);

			mViewHolder.lin_provider = (LinearLayout) convertView
					.findViewById(R.id.item_provider_lin);
			mViewHolder.lin_need = (LinearLayout) convertView
					.findViewById(R.id.item_need_lin);

			mViewHolder.item_img = (ScaleImageView) convertView
					.findViewById(R.id.item_img);
			mViewHolder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			mViewHolder.item_job_type = (TextView) convertView
					.findViewById(R.id.item_job_type);
			mViewHolder.item_job_position = (TextView) convertView
					.findViewById(R.id.item_job_position);
			mViewHolder.img_expand_tighten = (ImageView) convertView
					.findViewById(R.id.item_expand_tighten_img);// 放大或者缩小的框
			mViewHolder.item_address = (TextView) convertView
					.findViewById(R.id.item_address);
			mViewHolder.item_need_text = (TextView) convertView
					.findViewById(R.id.item_need_text);
			mViewHolder.item_provider_text = (TextView) convertView
					.findViewById(R.id.item_provider_text);
			mViewHolder.txtid = (TextView) convertView.findViewById(R.id.txtid);

			// 联系方式整个盒子
			mViewHolder.contactme = (LinearLayout) convertView
					.findViewById(R.id.contactme);
			mViewHolder.contactmeline = (LinearLayout) convertView
					.findViewById(R.id.contactmeline);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Disk cache first: the image URL maps to a file path in the http cache. A decoded hit
		// gets 15px rounded corners and a fixed 100x100 layout with 5px top and left margins. A
		// miss, or any exception while opening the cache, falls back to ImageFetcher.loadImage.
		try {
			// 获取缓存目录
			File cacheDir = DiskLruCache
					.getDiskCacheDir(mContext, HTTP_CACHE_DIR);
			DiskLruCache mHttpDiskCache = DiskLruCache.openCache(mContext,
					cacheDir, HTTP_CACHE_SIZE);

			String path = mHttpDiskCache.createFilePath(info.getImg());
			File file = new File(path);
			Bitmap bm = BitmapFactory.decodeFile(file.toString());

			if (bm != null) {
				// 获取圆角图片
				bm = BMapUtil.toRoundCorner(bm, 15);
				mViewHolder.item_img.setImageBitmap(bm);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						100, 100);
				params.setMargins(5, 5, 0, 0);
				mViewHolder.item_img.setLayoutParams(params);
			} else {
				// 缓存中没有时从网络加载
				mImageFetcher.loadImage(info.getImg(), mViewHolder.item_img);
			}
		} catch (Exception ex) {
			mImageFetcher.loadImage(info.getImg(), mViewHolder.item_img);
		}

		mViewHolder.item_name.setText(info.getUsername());
		if (!isnear) {
			dist = new StringBuilder(String.valueOf(info.getCitys()))
					.append(" ").append(info.getAreas()).toString();
			mViewHolder.txtdistance.setText(dist);
		} else {
			dist = info.getDistance();
			// An empty distance counts as 0 m. Above 1000 it is shown in km, e.g. "2500" becomes
			// "2.5 km". Otherwise the int cast cuts off the decimals, e.g. "850.7" becomes "850
			// m", and exactly "1000" shows "1000 m".
			if (dist.length() == 0) {
				dist = "0";
			}
			if (Double.parseDouble(dist) > 1000) {
				mViewHolder.txtdistance.setText(new StringBuilder(String
						.valueOf((Double.parseDouble(dist)) / 1000)).append(
						" km").toString());
			} else {
				mViewHolder.txtdistance
						.setText(new StringBuilder(String.valueOf((int) Double
								.parseDouble(dist))).append(" m").toString());
			}
		}
		mViewHolder.item_job_type.setText(info.getType());
		mViewHolder.item_job_position.setText(info.getZhiwu());
		// Non-empty type and position get square brackets and are shown; empty ones are hidden
		// with GONE, so they take no space.
		if (info.getType().length() > 0) {
			mViewHolder.item_job_type.setText("[" + info.getType() + "] ");
			mViewHolder.item_job_type.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.item_job_type.setVisibility(View.GONE);
		}
		if (info.getZhiwu().length() > 0) {
			mViewHolder.item_job_position.setText("[" + info.getZhiwu() + "] ");
			mViewHolder.item_job_position.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.item_job_position.setVisibility(View.GONE);
		}

		mViewHolder.item_address.setText(info.getAddress());

		mViewHolder.txtid.setText(info.getId());
		// QQ和电话按钮的显示
		if (info.getIsqq().equals("1")) {
			if (info.getQq().length() == 0) {
				mViewHolder.btnqq.setVisibility(View.GONE);
			} else {
				mViewHolder.btnqq.setVisibility(View.VISIBLE);
			}
		} else {
			mViewHolder.btnqq.setVisibility(View.GONE);
		}
		if (info.getIstel().equals("1")) {
			mViewHolder.btncall.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.btncall.setVisibility(View.GONE);
		}

		// 需求展开与否
		if (expandState.get(position)) {
			int showchars = 17;
			if (info.getNeed().length() < showchars) {
				mViewHolder.item_need_text.setText(info.getNeed());
			} else {
				mViewHolder.item_need_text.setText(new StringBuilder(String
						.valueOf(info.getNeed().substring(0, showchars - 1)))
						.append("..").toString());
			}

			if (info.getGongying().length() < showchars) {
				mViewHolder.item_provider_text.setText(info.getGongying());
			} else {
				mViewHolder.item_provider_text.setText(new StringBuilder(String
						.valueOf(info.getGongying().substring(0, showchars - 1)))
						.append("..").toString());
			}
			mViewHolder.img_expand_tighten
					.setImageResource(R.drawable.wb_publish_img_select_down);
		} else {

			mViewHolder.item_need_text.setText(info.getNeed());
			mViewHolder.item_provider_text.setText(info.getGongying());
			mViewHolder.img_expand_tighten
					.setImageResource(R.drawable.wb_publish_img_select_up);
		}

		// 关于加工或者需求是否现实
		if (info.getNeed().trim().length() == 0) {
			mViewHolder.lin_need.setVisibility(View.GONE);
		} else {
			mViewHolder.lin_need.setVisibility(View.VISIBLE);
		}

		if (info.getGongying().trim().length() == 0) {
			mViewHolder.lin_provider.setVisibility(View.GONE);
		} else {
			mViewHolder.lin_provider.setVisibility(View.VISIBLE);
		}

		/** 内容较长时才显示展开按钮 */
		if (info.getGongying().trim().length() < 17
				&& info.getNeed().trim().length() < 17) {
			mViewHolder.img_expand_tighten.setVisibility(View.GONE);
		} else if (info.getGongying().trim().length() >= 17
				|| info.getNeed().trim().length() >= 17) {
			mViewHolder.img_expand_tighten.setVisibility(View.VISIBLE);
		}
		// 设置展开和闭合的按钮

		mViewHolder.img_expand_tighten
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showExpd(position);
					}
				});
		mViewHolder.btntalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				talk(info.getPhone(), info.getUsername());
			}
		});
		mViewHolder.btnqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进行qq的点击事件
				InvokeQQApp(info.getQq());

			}
		});
		mViewHolder.btncall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + info.getPhone()));
				mContext.startActivity(intent);
			}
		});
		mViewHolder.addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 添加好友
				if (currentUserId == null) {
					basetoast("请先登录");
					Intent localIntent = new Intent(mContext, login.class);
					mContext.startActivity(localIntent);
				} else {
					addTheFriend(info.getId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's looked-up views, kept as the row view's tag between binds.
	 */
	class ViewHolder {
		ScaleImageView item_img;
		TextView item_name, item_job_type, txtid, item_job_position,
				item_need_text, item_provider_text, txtdistance, item_address;

		LinearLayout lin_need, lin_provider;// 加工信息和需求消息的盒子1
		LinearLayout addfriend;// 添加好友
		ImageView btncall,btnqq, btntalk;
		LinearLayout contactme,contactmeline; // 联系方式的盒子
		LinearLayout hear_bg;
		ImageView img_expand_tighten;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends one showState and one expandState entry per new item, so the state lists stay as
	 * long as mInfos and getView's expandState.get(position) stays in range.
	 */
	public void addItemLast(List<UserInfo> datas) {
		mInfos.addAll(datas);
		for (int i = 0; i < datas.size(); i++) {
			showState.add(false);
			expandState.add(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces all rows: the data and both state lists are cleared and rebuilt together, each item
	 * starting collapsed.
	 */
	public void addItemTop(List<UserInfo> datas) {
		mInfos.clear();
		showState.clear();
		expandState.clear();
		for (UserInfo info : datas) {
			mInfos.add(info);
			showState.add(false);
			expandState.add(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the data and both state lists together, so their lengths stay equal.
	 */
	public void clear() {
		mInfos.clear();
		showState.clear();
		expandState.clear();
	}

	/**
	 * Name of the chat partner, set by talk and put into the FormClient intent as "toname" by
	 * handler case 20.
	 */
	String uname;
}
