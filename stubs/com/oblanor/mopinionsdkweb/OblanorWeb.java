// Stand-in for the feedback SDK's web form screen (not in the tree, not served): a plain screen that only
// lets Oblanor's code run. It keeps the callbacks Oblanor hands over before starting it.
package com.oblanor.mopinionsdkweb;

import android.app.Activity;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

public class OblanorWeb extends Activity {
    private static SuccessCallback successCallback;
    private static ErrorCallback errorCallback;

    public static void setSuccessCallback(SuccessCallback callback) {
        successCallback = callback;
    }

    public static void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }
}
