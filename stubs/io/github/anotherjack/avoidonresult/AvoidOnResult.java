// Stand-in for AvoidOnResult (io.github.anotherjack.avoidonresult, not served here): starts a screen from a headless fragment of the
// activity and emits its onActivityResult once, so callers need no onActivityResult of their own.
package io.github.anotherjack.avoidonresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import io.reactivex.Observable;

@SuppressWarnings("deprecation")
public class AvoidOnResult {
    private static final String TAG = "AvoidOnResult";
    private final Activity activity;
    private final AvoidOnResultFragment fragment;

    public AvoidOnResult(Activity activity) {
        this.activity = activity;
        FragmentManager fm = activity.getFragmentManager();
        AvoidOnResultFragment f = (AvoidOnResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new AvoidOnResultFragment();
            fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragment = f;
    }

    public Observable<ActivityResultInfo> startForResult(Intent intent) {
        return fragment.startForResult(intent);
    }

    public Observable<ActivityResultInfo> startForResult(Class<?> clazz) {
        return startForResult(new Intent(activity, clazz));
    }
}
