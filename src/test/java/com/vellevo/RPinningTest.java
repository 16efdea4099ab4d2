package com.vellevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource that exists under the name of an R field is packaged at that field's id. */
@RunWith(RobolectricTestRunner.class)
public class RPinningTest {

    @Test
    public void everyExistingResourceHasItsIdFromR() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            if (typeName.equals("styleable")) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                String name = f.getName();
                int packaged = res.getIdentifier(name, typeName, app.getPackageName());
                if (packaged == 0 && typeName.equals("style")) {
                    packaged = res.getIdentifier(name.replace('_', '.'), typeName, app.getPackageName());
                }
                if (packaged != 0) {
                    assertEquals(typeName + "/" + name, f.getInt(null), packaged);
                    checked++;
                }
            }
        }
        assertTrue("checked " + checked, checked > 958);
    }
}
