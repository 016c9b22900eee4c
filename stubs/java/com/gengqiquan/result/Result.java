// Stand-in for RxActivityResult (com.gengqiquan.result.Result): the library is not served by the
// registry here. Only the members that the app calls are written.
package com.gengqiquan.result;

import android.app.Activity;
import android.content.Intent;

/**
 * What an activity started for a result gave back: its result code and data.
 */
public class Result {
    private final int resultCode;
    private final Intent data;

    public Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean isOK() {
        return resultCode == Activity.RESULT_OK;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
