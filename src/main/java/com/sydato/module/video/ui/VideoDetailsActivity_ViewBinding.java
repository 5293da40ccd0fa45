/*
 * Butter Knife binding for VideoDetailsActivity: the constructor looks up six views in the source
 * view and writes them into the activity's fields, then attaches click listeners to the close and
 * download views that both forward to onViewClick. unbind reverses this once, nulling the fields
 * and detaching both listeners; a second call throws IllegalStateException.
 */
package com.sydato.module.video.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public final class VideoDetailsActivity_ViewBinding implements Unbinder {
  private VideoDetailsActivity target;

  private View view7f0907ff;

  private View view7f09167a;

  public VideoDetailsActivity_ViewBinding(VideoDetailsActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailsActivity_ViewBinding(final VideoDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view; the quoted string names
    // the field in that error.
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    target.mTxCloudVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mTxCloudVideoView'", TXCloudVideoView.class);
    target.mVideoProgress = Utils.findRequiredViewAsType(source, R.id.pb_video_play_progress, "field 'mVideoProgress'", SeekBar.class);
    target.mProgressTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_progress_time, "field 'mProgressTimeTv'", TextView.class);
    target.mTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTotalTimeTv'", TextView.class);
    target.mVideoMuteIv = Utils.findRequiredViewAsType(source, R.id.iv_video_mute, "field 'mVideoMuteIv'", ImageView.class);
    view = Utils.findRequiredView(source, com.sydato.app.biz.live.R.id.iv_close, "method 'onViewClick'");
    // Kept so unbind can detach the listener later.
    view7f0907ff = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap reaches
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same method, so onViewClick must tell close and download apart
        // by the view it receives.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_video, "method 'onViewClick'");
    view7f09167a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so a repeat call fails the null check above.
    this.target = null;

    target.mStatusBarV = null;
    target.mTxCloudVideoView = null;
    target.mVideoProgress = null;
    target.mProgressTimeTv = null;
    target.mTotalTimeTv = null;
    target.mVideoMuteIv = null;

    view7f0907ff.setOnClickListener(null);
    view7f0907ff = null;
    view7f09167a.setOnClickListener(null);
    view7f09167a = null;
  }
}
