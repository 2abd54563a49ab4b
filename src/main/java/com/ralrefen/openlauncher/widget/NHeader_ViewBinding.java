package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import z1.a_2;

public class NHeader_ViewBinding implements Unbinder {
  private NHeader target;

  public NHeader_ViewBinding(NHeader target, View source) {
    this.target = target;

    target.ivLock = a_2.c(source, R.id.notification_header_ivLock, "field 'ivLock'", ImageView.class);
    target.tvTime = a_2.c(source, R.id.notification_header_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvDate = a_2.c(source, R.id.notification_header_tvDate, "field 'tvDate'", TextViewExt.class);
    target.blurView = a_2.c(source, R.id.notification_mp_blurView, "field 'blurView'", BlurViewNotification.class);
    target.clAll = a_2.c(source, R.id.notification_mp_cl, "field 'clAll'", ConstraintLayout.class);
    target.ivThumbnail = a_2.c(source, R.id.notification_mp_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivPlayPause = a_2.c(source, R.id.notification_mp_ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivPrev = a_2.c(source, R.id.notification_mp_ivPrev, "field 'ivPrev'", ImageView.class);
    target.ivNext = a_2.c(source, R.id.notification_mp_ivNext, "field 'ivNext'", ImageView.class);
    target.tvLabel = a_2.c(source, R.id.notification_mp_tvLabel, "field 'tvLabel'", TextViewExt.class);
    target.tvArtist = a_2.c(source, R.id.notification_mp_tvArtist, "field 'tvArtist'", TextViewExt.class);
    target.sbPosition = a_2.c(source, R.id.notification_mp_sbPosition, "field 'sbPosition'", SeekBar.class);
    target.sbVolume = a_2.c(source, R.id.notification_mp_sbVolume, "field 'sbVolume'", SeekBar.class);
    target.tvPosition = a_2.c(source, R.id.notification_mp_tvPosition, "field 'tvPosition'", TextViewExt.class);
    target.tvDuration = a_2.c(source, R.id.notification_mp_tvDuration, "field 'tvDuration'", TextViewExt.class);
    target.ivClose = a_2.c(source, R.id.notification_mp_ivClose, "field 'ivClose'", ImageView.class);
    target.ivVolumeDown = a_2.c(source, R.id.notification_mp_ivVolumeDown, "field 'ivVolumeDown'", ImageView.class);
    target.ivVolumeUp = a_2.c(source, R.id.notification_mp_ivVolumeUp, "field 'ivVolumeUp'", ImageView.class);
  }
}
