/*
 * Caches the views of one frequent-contacts row. Depending on the row, the adapter shows either
 * the invite button alone or the name, call and details layouts.
 */
package com.brasanix.contacts;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class OftenContactViewHolder {

	  Button inviteButton;
	  LinearLayout callLayout;
	  TextView nameText;
	  
	  LinearLayout layout;
	  final KcOftenContactsActivity activity;
	  private OftenContactViewHolder(KcOftenContactsActivity kcOftenContactsActivity) {
		super();
		this.activity = kcOftenContactsActivity;
	}

	  OftenContactViewHolder(KcOftenContactsActivity kcOftenContactsActivity, byte unused) {
		this(kcOftenContactsActivity);
	}
}
