/*
 * When the search box is touched, suppresses the system soft keyboard and shows keyboardLayout
 * instead, marking it shown through the shared keyboardHandler.
 */
package com.brasanix.contacts;

import android.os.Build;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.Method;

final class SearchTouchListener implements OnTouchListener{
	
	final KcContactsListActivity activity;
	SearchTouchListener(KcContactsListActivity kcContactsListActivity) {
		this.activity = kcContactsListActivity;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		  // On API level 10 and below, TYPE_NULL input stops the soft keyboard from opening; newer
		  // levels hide it through the window mode and the reflective calls below.
		  if(Build.VERSION.SDK_INT <= 10){  
			   this.activity.searchEdit.setInputType(InputType.TYPE_NULL); 
		  }else {  
			  this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);          
			   // Each method name is tried in its own block, so if one is not found the other is
			   // still tried; failures are only printed.
			   try {  
			    Class<EditText> cls = EditText.class;  
			    Method setSoftInputShownOnFocus;  
			    setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",  
			      boolean.class);  
			    setSoftInputShownOnFocus.setAccessible(true);  
			    setSoftInputShownOnFocus.invoke(this.activity.searchEdit, false);  
			   } catch (Exception e) {  
				   e.printStackTrace();  
			   }      
			   
			   
			   try {   
				    Class<EditText> cls = EditText.class;  
				    Method setShowSoftInputOnFocus;  
				    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",  
				      boolean.class);  
				    setShowSoftInputOnFocus.setAccessible(true);  
				    setShowSoftInputOnFocus.invoke(this.activity.searchEdit, false);  
				   } catch (Exception e) {  
					   e.printStackTrace();  
				   }      
			   
		  }  
			if(KcContactsListActivity.keyboardHandler != null){
				  KcContactsListActivity.keyboardHandler.setKeyboardShown(true);
			}
			KcContactsListActivity.keyboardLayout.setVisibility(View.VISIBLE);
		
			// Returning false leaves the event unconsumed, so the edit text still handles the
			// touch itself.
			return false;
	}

}
