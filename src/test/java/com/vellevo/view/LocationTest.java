package com.vellevo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.vellevo.Start;
import com.vellevo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @After
    public void noFix() {
        LocationClient.fix = null;
    }

    private static SharedPreferences location() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("location", 0);
    }

    /** The device's fix lands in prefs "location", is reported once the user is logged in, and fills the empty profile address. */
    @Test
    public void aFixIsStoredReportedAndShown() throws Exception {
        LocationClient.fix = new BDLocation(31.2304, 121.4737, "上海市", "上海市", "黄浦区", "上海市黄浦区南京东路100号");
        Activity index = Start.launch(null);
        assertEquals("上海市", location().getString("city", null));
        assertEquals("黄浦区", location().getString("district", null));
        assertEquals("31.2304", location().getString("latitude", null));
        assertEquals("121.4737", location().getString("longitude", null));

        String id = NewUser.signIn(index, "13800000064", "pw64");
        assertEquals("", Start.backend().cards.account(id).get("currlat"));   // not logged in at the first fix
        Activity next = Start.launch(null);                                   // the app's next start
        Start.settle(500);
        assertEquals("31.2304", Start.backend().cards.account(id).get("currlat"));
        assertEquals("121.4737", Start.backend().cards.account(id).get("currlon"));

        UserEditCenter center = (UserEditCenter) NewUser.sideMenu(next, R.id.main_tab7);
        Start.settle(2000);
        assertEquals("上海市", Start.backend().cards.account(id).get("city"));
        assertEquals("上海市黄浦区南京东路100号", center.address.getText().toString());
        assertEquals("黄浦区", center.area.getText().toString());
    }
}
