/*
 * Handles a tap on the default-mode row. If the stored flag is true, which is also the value when
 * unset, it flips the icons and saves false.
 */
package com.brasanix.view;

import android.view.View;

import com.brasanix.base.SettingsStore;

final class DefaultDialClickListener implements  View.OnClickListener{
	   private final KcDialSettingActivity activity;   

	   DefaultDialClickListener(final KcDialSettingActivity activity){   
	         this.activity = activity;   
	   } 
		@Override
		public final void onClick(View view) {
			boolean defaultType = SettingsStore.getBoolean2(activity.mContext,
					"userDialValue", true);
			// Nothing happens when the flag is already false, so repeated taps do not rewrite the
			// setting.
			if (defaultType) {
				activity.updateSelection(false);
				SettingsStore.putBoolean(activity.mContext, "userDialValue", false);
			}
		}
}
