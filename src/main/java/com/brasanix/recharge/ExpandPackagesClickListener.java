/*
 * Toggles the package list on KcRechargeOnline between showing every package and showing only the
 * first four. The label of the text_down view decides which way it goes. When the label reads
 * "更多套餐", all radio buttons and the separators between them are shown and the label flips to
 * "收起套餐". When it reads "收起套餐", buttons after index 3 and separators after index 2 are hidden. The
 * package count is the length of goodsTable row 5.
 */
package com.brasanix.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasanix.ResourceLookup;

final class ExpandPackagesClickListener
implements View.OnClickListener
{
	final KcRechargeOnline activity;

	ExpandPackagesClickListener(KcRechargeOnline activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// i is the package count; e.g. 6 packages need 6 ids in chargeIds and 5 in lineIds.
		int i = activity.goodsTable[5].length;
		TextView textView = (TextView)activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "text_down"));
		ImageView imageView = (ImageView)activity.findViewById(ResourceLookup.getIdRes(activity.mContext, "image_down"));
		if ("更多套餐".equals(textView.getText()))
		{
			textView.setText("收起套餐");
			imageView.setImageResource(ResourceLookup.getDrawableRes(activity.mContext, "chargeup"));
			for (int k = 0; k < i; k++)
			{
				activity.chargeRadios[k] = ((RadioButton)activity.findViewById(activity.chargeIds[k]));
				activity.chargeRadios[k].setVisibility(View.VISIBLE);
				activity.chargeRadios[k].setText(" " + activity.goodsTable[5][k]);
				// Separators sit between buttons, so the last button gets none.
				if (k < i - 1)
				{
					activity.separatorLayouts[k] = ((LinearLayout)activity.findViewById(activity.lineIds[k]));
					activity.separatorLayouts[k].setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		if ("收起套餐".equals(textView.getText()))
		{
			textView.setText("更多套餐");
			imageView.setImageResource(ResourceLookup.getDrawableRes(activity.mContext, "chargedown"));
			for (int j = 0; j < i; j++)
			{
				activity.chargeRadios[j] = ((RadioButton)activity.findViewById(activity.chargeIds[j]));
				// Indices 0 to 3 stay visible, giving four packages with three separators between
				// them.
				if (j > 3)
				{
					activity.chargeRadios[j].setVisibility(View.GONE);
				}
				else
				{
					activity.chargeRadios[j].setVisibility(View.VISIBLE);
					activity.chargeRadios[j].setText(" " + activity.goodsTable[5][j]);
				}
				if (j < i - 1)
				{
					activity.separatorLayouts[j] = ((LinearLayout)activity.findViewById(activity.lineIds[j]));
					if (j > 2)
						activity.separatorLayouts[j].setVisibility(View.GONE);
					else
						activity.separatorLayouts[j].setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
