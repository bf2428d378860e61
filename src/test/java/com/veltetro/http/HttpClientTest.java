/*
 * Checks the HTTP client end to end against a local MockWebServer. Each test builds the singleton
 * client with a secret, a session and the server's base URL, then sends one call through its
 * ApiService. It then inspects both the parsed reply and the request the server recorded. The
 * common parameters and the sig are read back from the JSON body, and the sig is recomputed by
 * expectedSig. The client is released after each test, so the next test starts from a new
 * instance.
 */
package com.veltetro.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltetro.base.BaseApplication;
import com.veltetro.http.model.CommonLoginData;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.rsp.RawDataRsp;
import com.veltetro.http.upload.UploadResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpClientTest {

    /**
     * Started fresh for every test, so queued responses and recorded requests never carry over
     * from one test to the next.
     */
    private MockWebServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The base URL ends in /api, so a call's relative path is resolved under it, as the path
        // check in the first test shows.
        api = HttpClient.getInstance("secret-1", "session-1", server.url("/api").toString(), null).getApiService();
    }

    @After
    public void tearDown() throws Exception {
        // Releasing before shutdown drops the singleton, so the next getInstance builds a client
        // for the next server's URL.
        HttpClient.release();
        server.shutdown();
    }

    private Map<String, Object> sentParams(RecordedRequest request) {
        // The body is JSON, so every sent parameter, the common ones included, comes back as one
        // map keyed by name.
        return new Gson().fromJson(request.getBody().readUtf8(), new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * The server's check: the values sorted by key (descending), each followed by ':', then the
     * secret, through MD5.
     */
    private static String expectedSig(Map<String, Object> params, String secret) {
        List<String> keys = new ArrayList<>(params.keySet());
        // sig is removed because it can't be part of its own input.
        keys.remove("sig");
        keys.sort((a, b) -> b.compareTo(a));
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(params.get(key)).append(':');
        }
        // With params a=1, b=2 and sig=x and the secret k, the keys sort to b then a, and the
        // hashed text is 2:1:k.
        return CommonParameters.md5(sb.append(secret).toString());
    }

    @Test
    public void aFormRequestIsSentAsSignedJsonWithTheCommonParameters() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"ok\":\"1\"}}"));

        RawDataRsp rsp = api.checkCaptcha("13800000000", "login", "1234").blockingFirst();

        assertEquals("1", rsp.getValueByKey("ok"));
        // takeRequest waits up to five seconds and returns null on timeout, so a request that
        // never went out fails on the next line instead of hanging the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/mobile/check_captcha", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertTrue(request.getHeader("User-Agent").length() > 0);
        Map<String, Object> params = sentParams(request);
        assertEquals("13800000000", params.get("mobile"));
        assertEquals("1234", params.get("captcha"));
        assertEquals("native", params.get("client"));
        assertEquals("session-1", params.get("session"));
        assertTrue(params.containsKey("ts"));
        // Recomputing the sig from the values actually sent ties it to the secret given to
        // getInstance.
        assertEquals(expectedSig(params, "secret-1"), params.get("sig"));
    }

    @Test
    public void aRequestWithoutFieldsStillCarriesTheSignedCommonParametersOfTheNewCredentials() throws Exception {
        // getInstance is called again with new credentials and without release. The session and
        // sig checked below show that the ApiService taken in setUp now signs with secret-2 and
        // session-2.
        HttpClient.getInstance("secret-2", "session-2", server.url("/api").toString(), null);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"user\":{\"uid\":7,\"nick_name\":\"Ann\"},\"session\":\"s\",\"secret\":\"k\"}}"));

        // getUserInfo sends no fields of its own, so the body holds only the common parameters.
        CommonRsp<CommonLoginData> rsp = api.getUserInfo().blockingFirst();

        assertEquals(7, rsp.getData().getUser().getUid());
        assertEquals("Ann", rsp.getData().getUser().getNick_name());
        assertEquals("s", rsp.getData().getSession());
        Map<String, Object> params = sentParams(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("session-2", params.get("session"));
        assertEquals(expectedSig(params, "secret-2"), params.get("sig"));
    }

    @Test
    public void downloadWritesTheFileAndEndsWithItsPath() throws Exception {
        // Filling 20000 bytes with i cast to byte repeats the pattern 0 to 255, so a dropped,
        // doubled or reordered chunk changes the bytes compared at the end.
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        // The dl directory doesn't exist yet, so the download has to create the parent directory
        // before writing.
        File target = new File(BaseApplication.getContext().getCacheDir(), "dl/file.bin");

        // download takes an absolute URL, here on the same server, rather than a path under the
        // /api base.
        TestObserver<UploadResult> observer = HttpClient.getInstance("secret-1", "session-1", server.url("/api").toString(), null)
                .download(server.url("/files/file.bin").toString(), target).test();

        observer.awaitTerminalEvent(10, TimeUnit.SECONDS);
        observer.assertComplete();
        List<UploadResult> events = observer.values();
        // The stream ends with a done event carrying the written file's path, and the event before
        // it reports progress 100.
        UploadResult last = events.get(events.size() - 1);
        assertEquals(UploadResult.EVENT_DONE, last.getEvent());
        assertEquals(target.getAbsolutePath(), last.getLocalPath());
        assertEquals(100, events.get(events.size() - 2).getProgress());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // Only one response was queued, so takeRequest without a timeout returns the download's
        // request.
        assertEquals("GET", server.takeRequest().getMethod());
    }
}
