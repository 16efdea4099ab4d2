package com.garnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.SessionManager;
import com.baidu.cloudsdk.social.oauth.SocialOAuthActivity;
import com.vellevo.R;
import com.vellevo.Start;
import com.vellevo.view.NewUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHubTest {

    /** Index's share button opens the hub; sharing with no bound account is refused and the app says so. */
    @Test
    public void shareFromTheHubIsRefusedWithoutABoundAccount() throws Exception {
        Activity index = Start.launch(null);
        Start.click(index, R.id.index_share);
        Activity hub = Start.next(index);
        assertEquals(GarnoTixActivity.class, hub.getClass());
        TextView state = (TextView) hub.findViewById(R.id.mediaTypeText);
        assertEquals("当前平台：新浪微博（未绑定）", state.getText().toString());

        Start.click(hub, R.id.btn_sendweibo);
        Intent auth = shadowOf(hub).peekNextStartedActivity();
        assertEquals(SocialOAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("sinaweibo", auth.getStringExtra("media_type"));
        Activity oauth = Start.next(hub);
        assertTrue(oauth.isFinishing());
        assertEquals("无法连接sinaweibo授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());
        assertNull(SessionManager.getInstance(hub).get("sinaweibo"));
        assertEquals("当前平台：新浪微博（未绑定）", state.getText().toString());

        // the side menu's 分享 entry opens the same hub
        assertEquals(GarnoTixActivity.class, NewUser.sideMenu(index, R.id.main_tab10).getClass());
    }

    /** The hub's other buttons on an unbound platform: unbind, authorise, share by another app, user info. */
    @Test
    public void theHubsOtherButtonsOnAnUnboundPlatform() throws Exception {
        Activity index = Start.launch(null);
        Start.click(index, R.id.index_share);
        Activity hub = Start.next(index);
        ListView list = (ListView) hub.findViewById(R.id.mediatypeslist);
        list.performItemClick(list, 2, 2);
        assertEquals("当前平台：QQ空间（未绑定）", ((TextView) hub.findViewById(R.id.mediaTypeText)).getText().toString());

        Start.click(hub, R.id.btn_clearnBind);
        assertEquals("QQ空间尚未绑定", ShadowToast.getTextOfLatestToast());

        Start.click(hub, R.id.btnAuthrize);
        Activity oauth = Start.next(hub);
        assertEquals("qzone", oauth.getIntent().getStringExtra("media_type"));
        assertEquals("无法连接qzone授权服务，账号未绑定", ShadowToast.getTextOfLatestToast());

        Start.click(hub, R.id.btn_myShare);
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(hub.getString(R.string.share_url)));

        // the user-info screen (reached only from here) shows the stand-in's refusal
        Start.click(hub, R.id.btn_getuser);
        Activity info = Start.next(hub);
        assertEquals(UserInfoActivity.class, info.getClass());
        Start.click(info, R.id.QQWeiboButton);
        Start.click(info, R.id.btnUserinfo);
        assertEquals("qqweibo账号未绑定，无法获取用户信息", ((EditText) info.findViewById(R.id.userinfo)).getText().toString());
    }
}
