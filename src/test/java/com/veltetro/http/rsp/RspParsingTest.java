/*
 * Parses raw JSON with plain Gson into the response types, with no network, to check how the data
 * payload is exposed: as a typed object, by key as text, or as page fields.
 */
package com.veltetro.http.rsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltetro.glance.data.RspRecordsParams;
import com.veltetro.http.model.CommonUser;

import org.junit.Test;

public class RspParsingTest {

    private final Gson gson = new Gson();

    @Test
    public void rawDataIsReadAsTheRequestedTypeOrByKey() {
        // data stays readable in more than one way, so the same response yields a CommonUser and,
        // separately, values by key.
        RawDataRsp rsp = gson.fromJson("{\"code\":0,\"data\":{\"uid\":5,\"nick_name\":\"Bo\",\"count\":3}}", RawDataRsp.class);

        assertEquals(5, rsp.getData(CommonUser.class).getUid());
        assertEquals("Bo", rsp.getData(CommonUser.class).getNick_name());
        // The number 3 comes back as the text "3", and a missing key comes back as empty text
        // rather than null.
        assertEquals("3", rsp.getValueByKey("count"));
        assertEquals("", rsp.getValueByKey("missing"));
    }

    @Test
    public void rawDataWithoutPayloadGivesEmptyTextAndNull() {
        // Without a data field, the text accessors give "" and the typed accessor gives null,
        // while code and msg still parse.
        RawDataRsp rsp = gson.fromJson("{\"code\":9001,\"msg\":\"no\"}", RawDataRsp.class);

        assertEquals("", rsp.getDataJson());
        assertEquals("", rsp.getValueByKey("count"));
        assertNull(rsp.getData(CommonUser.class));
        assertEquals(9001, rsp.getCode());
        assertEquals("no", rsp.getMsg());
    }

    @Test
    public void aPageCarriesItsRecordsPageMoreFlagAndTotal() {
        CommonRsp<RspRecordsParams<CommonUser>> rsp = gson.fromJson(
                "{\"code\":0,\"data\":{\"page\":2,\"has_more\":true,\"total\":31,\"records\":[{\"uid\":1},{\"uid\":2}]}}",
                new TypeToken<CommonRsp<RspRecordsParams<CommonUser>>>() {
                }.getType());

        RspRecordsParams<CommonUser> page = rsp.getData();
        assertEquals(2, page.page);
        assertTrue(page.has_more);
        assertEquals(31, page.getTotal());
        assertEquals(2, page.records.get(1).getUid());
        // An empty object leaves has_more at false, its Java default.
        assertFalse(gson.fromJson("{}", PageData.class).has_more);
    }
}
