/*
 * Holds the four views of one contact details row, so the adapter looks them up once per inflated
 * row and reuses them through the view tag.
 */
package com.brasanix.contacts;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactDetailsViewHolder {
	
	  LinearLayout infoLayout;
	
	  ImageView contactImage;
	  TextView numberText;
	  TextView localText;
	  final KcContactDetailsActivity activity;
	  
	private ContactDetailsViewHolder(KcContactDetailsActivity kcContactDetailsActivity) {
		super();
		this.activity = kcContactDetailsActivity;
	}

	ContactDetailsViewHolder(KcContactDetailsActivity kcContactDetailsActivity, byte unused) {
		this(kcContactDetailsActivity);
	}

}
