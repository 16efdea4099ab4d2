/*
 * Toggles between selecting every entry and clearing the selection, using the select-all button's
 * tag as the state: yes means the next click selects all. Each direction updates the list used by
 * the activity's current mode, refreshes the count label and passes true or false to
 * contactAdapter.selectAll.
 */
package com.brasanix.recommend;

import android.view.View;

final class SelectAllListener implements View.OnClickListener {

	SelectAllListener(KcContactsSelectActivity kcContactsSelectActivity) {
		activity = kcContactsSelectActivity;
	}

	@SuppressWarnings("unchecked")
	public final void onClick(View view) {
		if (activity.selectAllButton.getTag().toString().equals("yes")) {
			if (activity.batchRemove) {
				activity.selectedItems.clear();
				// The list is cleared first so no entry is doubled, then every element of allItems
				// is copied, so the count equals the size of allItems.
				activity.selectedItems.addAll(activity.allItems);
				activity.confirmButton.setText("" + activity.selectedItems.size()
						+ ")");
			} else {
				activity.selectedPhones.clear();
				activity.selectedPhones.addAll(activity.allPhones);
				activity.confirmButton.setText("" + activity.selectedPhones.size()
						+ ")");
			}

			activity.selectAllButton.setTag("");
			activity.selectAllButton.setText("");
			activity.contactAdapter.selectAll(true);
		} else {
			if (activity.batchRemove) {
				activity.selectedItems.clear();
				activity.confirmButton.setText("" + activity.selectedItems.size()
						+ ")");
			} else {
				activity.selectedPhones.clear();
				activity.confirmButton.setText("" + activity.selectedPhones.size()
						+ ")");
			}

			activity.selectAllButton.setTag("yes");
			activity.selectAllButton.setText("");
			activity.contactAdapter.selectAll(false);
		}

	}

	final KcContactsSelectActivity activity;

}
