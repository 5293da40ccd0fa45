// Stand-in for AvoidOnResult (io.github.anotherjack.avoidonresult, not served here): the result a started screen gave back.
package io.github.anotherjack.avoidonresult;

import android.content.Intent;

public class ActivityResultInfo {
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
