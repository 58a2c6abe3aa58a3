/*
 * Stand-in for the drone SDK's callback interfaces: the ones the plug-in implements.
 */
package dji.v5.common.callback;

import dji.v5.common.error.IDJIError;

public final class CommonCallbacks {
    private CommonCallbacks() {}

    public interface CompletionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public interface CompletionCallbackWithParam<T> {
        void onSuccess(T value);

        void onFailure(IDJIError error);
    }

    public interface CompletionCallbackWithProgress<T> {
        void onProgressUpdate(T progress);

        void onSuccess();

        void onFailure(IDJIError error);
    }
}
