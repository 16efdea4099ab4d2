/*
 * Expands or collapses KcRechargeAlipay's goods list when the expand control is clicked, with the
 * label text holding the state. When the label reads 更多套餐, every item and separator is shown and
 * the label and arrow switch to the collapse form. When it reads 收起套餐, only the first four items
 * and three separators stay visible. Views are looked up again on each click and stored into the
 * activity's chargeButtons and lineLayouts.
 */
package com.brasanix.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasanix.ResourceLookup;

final class PackageToggleListener implements View.OnClickListener {
	final KcRechargeAlipay activity;

	PackageToggleListener(KcRechargeAlipay activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// The item count comes from the label row goodsTable[5]. chargeButtons and chargeButtonIds
		// need that many entries, and lineLayouts and lineLayoutIds need one fewer.
		int columns = activity.goodsTable[5].length;
		TextView downTextView;
		ImageView downImageView;

		downTextView = (TextView) activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "text_down"));
		downImageView = (ImageView) activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "image_down"));
		// Any other label text leaves the list unchanged.
		if ("更多套餐".equals(downTextView.getText())) {
			downTextView.setText("收起套餐");
			downImageView.setImageResource(ResourceLookup.getDrawableRes(activity.mContext, "chargeup"));

			for (int i = 0; i < columns; i++) {
				activity.chargeButtons[i] = (RadioButton) activity.findViewById(activity.chargeButtonIds[i]);
				activity.chargeButtons[i].setVisibility(RadioButton.VISIBLE);
				activity.chargeButtons[i].setText(" " + activity.goodsTable[5][i]);

				// 显示横线
				if (i < (columns - 1)) {
					activity.lineLayouts[i] = (LinearLayout) activity
							.findViewById(activity.lineLayoutIds[i]);
					activity.lineLayouts[i].setVisibility(LinearLayout.VISIBLE);
				}
			}
		} else if ("收起套餐".equals(downTextView.getText())) {
			downTextView.setText("更多套餐");
			downImageView
					.setImageResource(ResourceLookup.getDrawableRes(activity.mContext, "chargedown"));
			for (int i = 0; i < columns; i++) {
				activity.chargeButtons[i] = (RadioButton) activity.findViewById(activity.chargeButtonIds[i]);
				// 收起尾部套餐
				if (i > 3) {
					activity.chargeButtons[i].setVisibility(RadioButton.GONE);
				} else {
					activity.chargeButtons[i].setVisibility(RadioButton.VISIBLE);
					activity.chargeButtons[i].setText(" " + activity.goodsTable[5][i]);
				}

				// 收起尾部横线
				if (i < (columns - 1)) {
					activity.lineLayouts[i] = (LinearLayout) activity
							.findViewById(activity.lineLayoutIds[i]);
					if (i > 2) {
						activity.lineLayouts[i].setVisibility(LinearLayout.GONE);
					} else {
						activity.lineLayouts[i].setVisibility(LinearLayout.VISIBLE);
					}

				}
			}
		}
	}
}
