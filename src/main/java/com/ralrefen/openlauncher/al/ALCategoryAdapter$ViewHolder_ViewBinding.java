/*
 * Finds the category row's folder view and name text inside a row view and assigns them to the
 * holder's fields; unbind later clears those fields so the holder stops referencing the views.
 */
package com.ralrefen.openlauncher.al;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALCategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ALCategoryAdapter.ViewHolder target;

  public ALCategoryAdapter$ViewHolder_ViewBinding(ALCategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.categoryFolder = Utils.findRequiredViewAsType(source, R.id.categoryFolder, "field 'categoryFolder'", CategoryFolder.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    ALCategoryAdapter.ViewHolder target = this.target;
    if (target == null) {
      return;
    }
    // Nulling target before clearing the fields makes any later unbind call return at the check
    // above.
    this.target = null;

    target.categoryFolder = null;
    target.tvName = null;
  }
}
