/*
 * Keeps the A–Z index in step with the contacts list as it scrolls, and hides keyboardLayout when
 * a touch drag begins. The highlighted letter button is tracked in the activity's
 * selectedLetterViewId, where -100 means no button is highlighted.
 */
package com.brasanix.contacts;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.brasanix.ResourceLookup;
import com.brasanix.base.ContactItem;
import com.brasanix.base.KcCoreService;

final class ContactsScrollListener implements OnScrollListener{
		
	final KcContactsListActivity activity;
		
	ContactsScrollListener(KcContactsListActivity kcContactsListActivity) {
			this.activity = kcContactsListActivity;
		}

		public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			int startPosition=0;
				if(KcCoreService.contactGroups!=null)
				{
					int groupSize=KcCoreService.contactGroups.size();
					// At the top of the list the hint is hidden and any highlighted letter is
					// cleared back to the -100 sentinel.
					if(firstVisibleItem == 0)
					{
						if(this.activity.popupHint != null){
							this.activity.popupHint.setVisibility(View.INVISIBLE);
						}
						if(this.activity.selectedLetterViewId != -100){
							this.activity.findViewById(this.activity.selectedLetterViewId).setBackgroundResource(ResourceLookup.getDrawableRes(KcContactsListActivity.context,"transparent"));
							this.activity.selectedLetterViewId = -100;
						}
					}	
					else{
						/*
						 * 根据滑动位置改变背景及文字
						 */
						startPosition=firstVisibleItem-1;
						// The group index is one less than the first visible row, so row 5 reads
						// group 4; the first letter of that group's sortKey picks the button to
						// highlight.
						if(KcCoreService.contactGroups != null && this.activity.popupHint != null)
						{
							if(groupSize>0)
							{
								// An empty sortKey or an index past the end of the groups throws
								// here; the exception is only printed and the highlight stays as
								// it was.
								try{
									this.activity.currentLetter = (((ContactItem)(KcCoreService.contactGroups.get(startPosition))).sortKey).substring(0, 1);
									for(int index=1;index < this.activity.azLetters.length; index++){
										if( this.activity.currentLetter.equals(this.activity.azLetters[index])){
											// Only a change of letter repaints: the old button
											// turns transparent, the new one gets the hit
											// drawable, and the method returns.
											if(this.activity.azButtonIds[index] != this.activity.selectedLetterViewId){
												if(this.activity.selectedLetterViewId != -100){
													this.activity.findViewById(this.activity.selectedLetterViewId).setBackgroundResource(ResourceLookup.getDrawableRes(KcContactsListActivity.context,"transparent"));
												}
												this.activity.selectedLetterViewId = this.activity.azButtonIds[index];
												this.activity.findViewById(this.activity.azButtonIds[index]).setBackgroundResource(ResourceLookup.getDrawableRes(KcContactsListActivity.context,"ic_hit_point"));
												return;
											}
										}
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}	
						}
						
					}
				}	
			
		}

		public final void onScrollStateChanged(AbsListView view, int scrollState) {
			// Nothing happens without a keyboardHandler, unlike the click listeners, which hide
			// the layout regardless.
			if(KcContactsListActivity.keyboardHandler != null){
				if(scrollState== OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					KcContactsListActivity.keyboardLayout.setVisibility(View.GONE);
					KcContactsListActivity.keyboardHandler.setKeyboardShown(false);
				}
			}
			
		}

	
}
