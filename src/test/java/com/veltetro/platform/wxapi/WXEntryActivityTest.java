/*
 * Sends WeChat SDK response objects straight to WXEntryActivity.onResp and checks where each
 * lands. Share responses go to the app's share result store, and sign-in responses go to the auth
 * store. All three stores are static singletons, so setup clears their instance fields before
 * building the activity. Each test reads the stores through the application context.
 */
package com.veltetro.platform.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.veltetro.platform.model.ThirdShareResult;
import com.veltetro.platform.model.d.AuthResult;
import com.veltetro.platform.model.d.AuthResultStore;
import com.veltetro.platform.result.ShareResultManager;
import com.veltetro.platform.util.ThirdShareResultManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WXEntryActivity activity;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The stores are process-wide singletons; each test starts with a new application.
        for (Class<?> store : new Class<?>[]{ShareResultManager.class, ThirdShareResultManager.class, AuthResultStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        context = activity.getApplicationContext();
    }

    @Test
    public void cancelledWeChatShareIsTakenOnceByTheAppShareStore() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The transaction comes back as the result's state, which lets the reader match the result
        // to its request.
        resp.transaction = "tx1";
        activity.onResp(resp);

        ThirdShareResultManager store = ThirdShareResultManager.getInstance(context);
        // takeResult removes the result, so the second call returns null.
        ThirdShareResult result = store.takeResult();
        // A user cancel maps to result 1.
        assertEquals(1, result.getResult());
        assertEquals("tx1", result.getState());
        assertNull(store.takeResult());
    }

    @Test
    public void weChatSignInCodeReachesTheAuthStoreTheLoginReads() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "c0de";
        resp.state = "s1";
        activity.onResp(resp);

        AuthResult result = AuthResultStore.getInstance(context).readResult();
        // ERR_OK maps to result code 0, and the result is marked with platform 1.
        assertEquals(0, result.getResultCode());
        assertEquals(1, result.getPlatform());
        assertEquals("c0de", result.getCode());
    }

    @Test
    public void deniedWeChatSignInKeepsNoCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.code = "c0de";
        // A code is set on the denied response to show that it is not stored.
        activity.onResp(resp);

        AuthResult result = AuthResultStore.getInstance(context).readResult();
        // A denied sign-in maps to result code 2, and the code stays null.
        assertEquals(2, result.getResultCode());
        assertNull(result.getCode());
    }
}
