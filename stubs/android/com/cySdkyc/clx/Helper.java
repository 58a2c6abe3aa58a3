/*
 * Stand-in for the drone SDK's Helper, which unpacks the SDK's native libraries on the remote
 * controller. The SDK does not run here, so there is nothing to unpack.
 */
package com.cySdkyc.clx;

import android.content.Context;

public final class Helper {
    private Helper() {}

    public static void install(Context context) {
    }
}
