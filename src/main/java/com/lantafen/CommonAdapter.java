package com.lantafen;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base for adapters whose rows carry no item objects: getItem is always null and every id is 0.
 */
public abstract class CommonAdapter extends BaseAdapter {
		
		protected View findId(View view,int id){
			return view.findViewById(id);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
