package com.garnotix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.DefaultBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.restapi.SocialRestAPIImpl;
import com.vellevo.R;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity{
	
	private RadioGroup platformGroup=null;
	private Button btnUserinfo = null;
	private EditText info=null;
	private MediaType choosePlatform;
	private SocialRestAPIImpl mSocialRestAPI;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		platformGroup = (RadioGroup) findViewById(R.id.platformGroup);
		btnUserinfo = (Button) findViewById(R.id.btnUserinfo);
		info = (EditText) findViewById(R.id.userinfo);
		mSocialRestAPI = new SocialRestAPIImpl(this);
		// Sets choosePlatform from the button the layout starts with checked, so a click before
		// any change still has a platform.
		getMediaTypeFromRadioGroup(platformGroup.getCheckedRadioButtonId());
		platformGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The new selection is read back from the group rather than taken from arg1.
				int radioButtonId = arg0.getCheckedRadioButtonId();
				getMediaTypeFromRadioGroup(radioButtonId);
			}
			
		});
		btnUserinfo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The platform goes to the API as the MediaType's string form. The returned JSON,
				// or the error message, replaces the text in the info field.
				mSocialRestAPI.getUserInfo(choosePlatform.toString(), 
                        new DefaultBaiduListener() {
                    @Override
                    public void onComplete(JSONObject data) {
                        info.setText(data.toString());
                    }

                    @Override
                    public void onError(BaiduException e) {
                        info.setText(e.getMessage());
                    }
                });
			}
			
		});
	}
	
	   /**
	    * Maps a radio button id to a MediaType. Any other id, including -1 when nothing is
	    * checked, leaves the previous choice in place.
	    */
	   private void getMediaTypeFromRadioGroup(int radioId) {
	        switch (radioId) {
	        case R.id.SinaButton:
	            choosePlatform = MediaType.SINAWEIBO;
	            break;
	        case R.id.QQDengluButton:
	            choosePlatform = MediaType.QZONE;
	            break;
	        case R.id.QQWeiboButton:
	            choosePlatform = MediaType.QQWEIBO;
	            break;
	        case R.id.KaixinButton:
	            choosePlatform = MediaType.KAIXIN;
	            break;
	        case R.id.RenrenButton:
	            choosePlatform = MediaType.RENREN;
	            break;
	        default:
	            break;
	        }
	    }

}
