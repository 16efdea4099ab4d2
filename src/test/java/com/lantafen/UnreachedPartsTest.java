package com.lantafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.dateselect.util.WheelView;
import com.garnotix.WXEntryActivity;
import com.vellevo.R;
import com.vellevo.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parts no screen opens (README "Parts nothing reaches") still run when opened. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedPartsTest {

    @After
    public void noFix() {
        LocationClient.fix = null;
    }

    private static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void theUnreachedScreensOpenAndRun() throws Exception {
        Start.backend();
        LocationClient.fix = new BDLocation(39.9, 116.4, "北京市", "北京市", "东城区", "北京市东城区");
        PeopleMainActivity people = Robolectric.buildActivity(PeopleMainActivity.class).setup().get();
        Start.settle(300);
        assertTrue(Start.visibleTexts(people.getWindow().getDecorView()).contains("亿脉圈"));
        ListView list = (ListView) people.findViewById(R.id.people_list);
        assertEquals(8, list.getAdapter().getCount());
        // it starts the application's location client, whose listener stores the fix
        assertTrue(((DemoApplication) people.getApplication()).mLocationClient.isStarted());
        assertEquals("东城区", RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).getString("district", ""));

        Activity tab1 = Robolectric.buildActivity(TestActivity1.class).setup().get();
        assertTrue(Start.visibleTexts(tab1.getWindow().getDecorView()).contains("测试页面1"));
        Activity tab2 = Robolectric.buildActivity(TestActivity2.class).setup().get();
        assertTrue(Start.visibleTexts(tab2.getWindow().getDecorView()).contains("测试页面2"));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());

        // the province/city/area wheel: moving the province wheel refills the city and area wheels
        new BottomLocationWindow(people).showCityChooseDialog();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        popup.layout(0, 0, 720, popup.getMeasuredHeight());
        WheelView province = (WheelView) popup.findViewById(R.id.car_region_province);
        WheelView city = (WheelView) popup.findViewById(R.id.car_region_city);
        WheelView area = (WheelView) popup.findViewById(R.id.car_region_area);
        assertEquals("北京市", province.getAdapter().getItem(0));
        assertEquals(null, city.getAdapter());
        tap(province, province.getHeight() / 2f + province.getHeight() / 5f);
        assertEquals(1, province.getCurrentItem());
        String second = province.getAdapter().getItem(1);
        assertTrue(second, city.getAdapter().getItemsCount() > 0);
        assertTrue(area.getAdapter().getItemsCount() > 0);
        popup.findViewById(R.id.car_city_choose_ok).performClick();
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
