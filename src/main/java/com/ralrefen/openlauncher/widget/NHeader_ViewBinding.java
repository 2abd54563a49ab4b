/*
 * Finds each bound child of an NHeader inside the given source view and stores it in the matching
 * field, failing when a view is missing or of the wrong type. unbind nulls all the fields again.
 * NHeader reaches this class through ButterKnife.bind, passing its inflated layout as the source.
 */
package com.ralrefen.openlauncher.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

/**
 * target stays set until unbind, and its null or non-null value is the only record of whether the
 * bindings are live.
 */
public class NHeader_ViewBinding implements Unbinder {
  private NHeader target;

  /**
   * Each lookup throws, with the quoted field name in its message, when the id is absent from
   * source or the view has the wrong class. A layout that lacks any of these 18 ids therefore
   * fails here, at construction.
   */
  public NHeader_ViewBinding(NHeader target, View source) {
    this.target = target;

    // Assigning the fields directly works because most are package-private and this class sits in
    // NHeader's package.
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.notification_header_ivLock, "field 'ivLock'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_header_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.notification_header_tvDate, "field 'tvDate'", TextViewExt.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.notification_mp_blurView, "field 'blurView'", BlurViewNotification.class);
    target.clAll = Utils.findRequiredViewAsType(source, R.id.notification_mp_cl, "field 'clAll'", FrameLayout.class);
    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivThumbnail, "field 'ivThumbnail'", ImageView.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivPrev = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivPrev, "field 'ivPrev'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivNext, "field 'ivNext'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvLabel, "field 'tvLabel'", TextViewExt.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvArtist, "field 'tvArtist'", TextViewExt.class);
    target.sbPosition = Utils.findRequiredViewAsType(source, R.id.notification_mp_sbPosition, "field 'sbPosition'", SeekBar.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.notification_mp_sbVolume, "field 'sbVolume'", SeekBar.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvPosition, "field 'tvPosition'", TextViewExt.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.notification_mp_tvDuration, "field 'tvDuration'", TextViewExt.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivClose, "field 'ivClose'", ImageView.class);
    target.ivVolumeDown = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeDown, "field 'ivVolumeDown'", ImageView.class);
    target.ivVolumeUp = Utils.findRequiredViewAsType(source, R.id.notification_mp_ivVolumeUp, "field 'ivVolumeUp'", ImageView.class);
  }

  @Override
  public void unbind() {
    NHeader target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLock = null;
    target.tvTime = null;
    target.tvDate = null;
    target.blurView = null;
    target.clAll = null;
    target.ivThumbnail = null;
    target.ivPlayPause = null;
    target.ivPrev = null;
    target.ivNext = null;
    target.tvLabel = null;
    target.tvArtist = null;
    target.sbPosition = null;
    target.sbVolume = null;
    target.tvPosition = null;
    target.tvDuration = null;
    target.ivClose = null;
    target.ivVolumeDown = null;
    target.ivVolumeUp = null;
  }
}
