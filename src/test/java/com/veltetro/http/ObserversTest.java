/*
 * Runs the two observer kinds on responses from a MockWebServer and records each callback in
 * calls. The order of success, failure, end and finish can then be compared as one string. The
 * custom App counts onSessionInvalid calls, and ShadowToast shows which message reached the user.
 * Every assertion follows subscribe directly, so the whole request and its callbacks must complete
 * before subscribe returns.
 */
package com.veltetro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veltetro.base.BaseApplication;
import com.veltetro.http.rsp.BaseResponse;
import com.veltetro.http.rsp.RawDataRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * ResponseObserver (glance) and ApiObserver (flash) on real responses: a session the server no
 * longer accepts, an error code, and a request that never gets an answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ObserversTest.App.class)
public class ObserversTest {

    public static class App extends BaseApplication {
        int sessionInvalid;

        @Override
        public void onSessionInvalid() {
            sessionInvalid++;
        }
    }

    private MockWebServer server;
    private ApiService api;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Released first so that a client left by another test class can't keep its old base URL;
        // the new client points at this server.
        HttpClient.release();
        api = HttpClient.getInstance("secret", "session", server.url("/").toString(), null).getApiService();
    }

    @After
    public void tearDown() throws Exception {
        HttpClient.release();
        stopServer();
    }

    /**
     * Nulling the field lets the network-failure test stop the server early without tearDown
     * shutting it down a second time.
     */
    private void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    private ResponseObserver<RawDataRsp> responseObserver() {
        return new ResponseObserver<RawDataRsp>() {
            @Override
            public void onSuccess(RawDataRsp rsp) {
                // The result of handleError is recorded: true for the codes 20 and 9001 used
                // below, false for code 0.
                calls.add("success:" + handleError(rsp));
            }

            @Override
            public void onFailure(String msg) {
                // The call to super keeps the base class showing the failure toast that the
                // network test checks.
                super.onFailure(msg);
                calls.add("failure:" + msg);
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        };
    }

    private ApiObserver<RawDataRsp> apiObserver() {
        return new ApiObserver<RawDataRsp>() {
            @Override
            public void onSuccess(RawDataRsp rsp) {
                // ApiObserver's check is named checkResponseError; its result is recorded in the
                // same way.
                calls.add("success:" + checkResponseError(rsp));
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    @Test
    public void anOverdueSessionTellsTheApplicationOncePerResponse() {
        // Two answers are queued because the test sends two requests, one for each observer kind.
        server.enqueue(new MockResponse().setBody("{\"code\":20,\"msg\":\"session overdue\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":20,\"msg\":\"session overdue\"}"));
        ResponseObserver<RawDataRsp> observer = responseObserver();

        api.sendMobileCaptcha("13800000000", "login").subscribe(observer);

        App app = (App) BaseApplication.getInstance();
        // One overdue response gives exactly one notice, and the second response, handled by
        // ApiObserver, raises the count to 2.
        assertEquals(1, app.sessionInvalid);
        // The observer keeps the server's code after handling the response.
        assertEquals(BaseResponse.OVERDUE_SESSION, observer.code);
        assertEquals("[success:true, end]", calls.toString());
        // The toast carries the server's msg text exactly as sent.
        assertEquals("session overdue", ShadowToast.getTextOfLatestToast());

        api.sendMobileCaptcha("13800000000", "login").subscribe(apiObserver());
        assertEquals(2, app.sessionInvalid);
    }

    @Test
    public void anErrorCodeIsAnErrorShownWithTheServerMessage() {
        server.enqueue(new MockResponse().setBody("{\"code\":9001,\"msg\":\"captcha wrong\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":9001,\"msg\":\"captcha wrong again\"}"));

        api.sendMobileCaptcha("13800000000", "login").subscribe(responseObserver());
        assertEquals("captcha wrong", ShadowToast.getTextOfLatestToast());
        api.sendMobileCaptcha("13800000000", "login").subscribe(apiObserver());
        assertEquals("captcha wrong again", ShadowToast.getTextOfLatestToast());

        assertEquals("[success:true, end, success:true, finish]", calls.toString());
        // An ordinary error code doesn't count as an invalid session.
        assertEquals(0, ((App) BaseApplication.getInstance()).sessionInvalid);
    }

    @Test
    public void aSuccessShowsNothing() {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\"}"));

        api.sendMobileCaptcha("13800000000", "login").subscribe(responseObserver());

        assertEquals("[success:false, end]", calls.toString());
        // A response with code 0 shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkFailureReportsTheNetworkErrorAndEnds() throws Exception {
        String netError = BaseApplication.getContext().getString(R.string.app_net_error);
        // With the server stopped, the connection fails and no response is parsed.
        stopServer();
        ResponseObserver<RawDataRsp> observer = responseObserver();

        api.sendMobileCaptcha("13800000000", "login").subscribe(observer);
        // -1 marks a failure that has no server code.
        assertEquals(-1, observer.code);
        api.sendMobileCaptcha("13800000000", "login").subscribe(apiObserver());

        // The ApiObserver adds no failure entry because it doesn't override onFailure, but it
        // still reaches onFinish. ResponseObserver calls onEnd after onFailure.
        assertEquals("[failure:" + netError + ", end, finish]", calls.toString());
        assertTrue(ShadowToast.showedToast(netError));
    }
}
