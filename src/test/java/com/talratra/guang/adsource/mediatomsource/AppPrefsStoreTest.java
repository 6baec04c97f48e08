package com.talratra.guang.adsource.mediatomsource;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsStoreTest {
    @Test
    public void valueWrittenIsReadBackByANewStore() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        AppPrefsStore.getInstance().setUserId("u42");
        Constructor<AppPrefsStore> c = AppPrefsStore.class.getDeclaredConstructor();
        c.setAccessible(true);
        assertEquals("u42", c.newInstance().getUserId());
    }
}
