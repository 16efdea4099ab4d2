package com.vellevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellevo.R;
import com.vellevo.models.mo_message;

import java.util.List;

/**
 * 聊天消息列表: 收到的消息(type "2")显示在左边, 我发出的(type "1")显示在右边。
 */
public class message_adapter extends BaseAdapter {
	private static final int TYPE_IN = 0;
	private static final int TYPE_OUT = 1;

	private Context ctx;
	private List<mo_message> list;
	private LayoutInflater inflater;

	public message_adapter(Context ctx, List<mo_message> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return "1".equals(list.get(position).getType()) ? TYPE_OUT : TYPE_IN;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mo_message msg = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(getItemViewType(position) == TYPE_OUT
					? R.layout.chatting_item_msg_text_right : R.layout.chatting_item_msg_text_left, null);
			holder = new ViewHolder();
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder.tvSendTime != null) {
			holder.tvSendTime.setText(msg.getTime());
			holder.tvSendTime.setVisibility(msg.getTime().length() > 0 ? View.VISIBLE : View.GONE);
		}
		if (holder.tvUserName != null) {
			holder.tvUserName.setText(msg.getFrom_name());
		}
		if (holder.tvContent != null) {
			holder.tvContent.setText(msg.getMessage());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvSendTime;
		TextView tvUserName;
		TextView tvContent;
	}
}
