package com.vellevo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vellevo.R;
import com.vellevo.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherOpensIndexsHomeScreen() throws Exception {
        Activity activity = Start.launch(null);
        assertEquals(Index.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.index_pager));
        List<String> texts = Start.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("亿脉赢客"));
        // the title bar's image buttons (side panel, settings) show their words
        assertTrue(texts.toString(), texts.contains("菜单") && texts.contains("设置"));
    }
}
