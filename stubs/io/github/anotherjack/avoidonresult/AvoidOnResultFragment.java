// Stand-in for AvoidOnResult (io.github.anotherjack.avoidonresult, not served here): the headless fragment that receives the results.
package io.github.anotherjack.avoidonresult;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

@SuppressWarnings("deprecation")
public class AvoidOnResultFragment extends Fragment {
    private final SparseArray<PublishSubject<ActivityResultInfo>> subjects = new SparseArray<>();
    private int nextRequestCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    Observable<ActivityResultInfo> startForResult(final Intent intent) {
        final int requestCode = nextRequestCode++ & 0xffff;
        final PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        subjects.put(requestCode, subject);
        return subject.doOnSubscribe(d -> startActivityForResult(intent, requestCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PublishSubject<ActivityResultInfo> subject = subjects.get(requestCode);
        if (subject == null) return;
        subjects.remove(requestCode);
        subject.onNext(new ActivityResultInfo(resultCode, data));
        subject.onComplete();
    }
}
