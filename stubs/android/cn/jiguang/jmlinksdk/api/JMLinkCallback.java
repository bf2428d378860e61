// Stands in for the JMLink SDK (cn.jiguang.jmlinksdk.api.JMLinkCallback): the handler of one kind of link.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

public interface JMLinkCallback {
    void execute(Map<String, String> params, Uri uri);
}
