// Stands in for the Flutter embedding (io.flutter.plugin.common.MethodChannel), which no registry
// serves: only the Result a Dart call is answered through.
package io.flutter.plugin.common;

public final class MethodChannel {
    private MethodChannel() {
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
