/*
 * Copies the dialog's current message into its label whenever any message arrives, on the looper
 * of the thread that created this handler.
 */
package com.brasanix.ui;

import android.os.Handler;
import android.os.Message;

final class KcProgressHandler extends Handler {
		final  KcProgressDialog dialog;
		 KcProgressHandler(KcProgressDialog dialog) {
			super();
			this.dialog=dialog;
		}

		@Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.messageView.setText(dialog.message);
            
        }
};
