package com.brasanix.view;

/**
 * 主界面页签栏控制: 输入号码时只留拨号页签和呼叫栏, 联系人键盘打开时隐藏全部页签.
 * 拨号页和联系人页通过 ResourceIds 的回调调用它.
 */
public interface TabBarController extends ResourceIds {
	/** true: 隐藏页签 1-3 并显示呼叫栏 */
	void setTabsHidden(boolean isHidden);

	/** true: 隐藏全部页签 */
	void setAllTabsHidden(boolean isHidden);

	@Override
	default void onInputStateChanged(boolean isText) {
		setTabsHidden(isText);
	}

	@Override
	default void onCallStateChanged(boolean canInput) {
		setAllTabsHidden(canInput);
	}
}
