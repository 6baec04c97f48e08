/*
 * Checks that `AppPrefsStore` persists through MMKV: a user id written by the shared instance is
 * read by a second instance made through the private constructor. It also checks that an account
 * record without an extra JSON object still stores its cash balance.
 */
package com.talratra.guang.adsource.mediatomsource;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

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
        // A second instance made by reflection bypasses `getInstance()`, so the value must come
        // from storage.
        Constructor<AppPrefsStore> c = AppPrefsStore.class.getDeclaredConstructor();
        c.setAccessible(true);
        assertEquals("u42", c.newInstance().getUserId());
    }

    @Test
    public void accountAnswerWithoutExtraJsonIsStillStored() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // every key is hidden (""): a balance, and no extra json object
        AppPrefsStore.getInstance().updateAccountInfo(AdJsonParser.parseRecord(new JSONObject("{\"\":2.5}")));
        // A delta of 0 demands the exact balance 2.5.
        assertEquals(2.5, AppPrefsStore.getInstance().getCashBalance(), 0);
    }
}
