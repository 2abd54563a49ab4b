/*
 * Wires a SlideMenuNew to the views of its layout. The constructor resolves every required id in
 * source and stores the view in the matching field of the target; unbind clears all of them and
 * forgets the target. The bound views form groups: blur views, the action bar with its search
 * fields and buttons, a FAQ panel, scrolling content with an applications list, a contacts section
 * with a permission prompt, and the extended search row for web, store and map. Each field set in
 * the constructor has a matching null assignment in unbind, and both lists must change together.
 */
package com.ralrefen.openlauncher.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.BlurView;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.ScrollViewExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import butterknife.internal.Utils;

public class SlideMenuNew_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null check in unbind relies on this.
   */
  private SlideMenuNew target;

  public SlideMenuNew_ViewBinding(SlideMenuNew target, View source) {
    // Stored before the lookups, so if one of them throws, this binding already refers to the
    // partly bound target.
    this.target = target;

    // Each typed lookup throws IllegalStateException if source has no view with the id, or if the
    // view is not an instance of the requested class. The quoted field name feeds only that error
    // text. Lookups run top to bottom, so the first failure leaves all later fields unassigned.
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.view_sm_new_all, "field 'rlAll'", RelativeLayout.class);
    // Four BlurViews follow, one each for the action bar, applications, contacts and extended
    // search areas.
    target.actionbarBlurView = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_blurView, "field 'actionbarBlurView'", BlurView.class);
    target.applicationsBlurView = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_applications_blurView, "field 'applicationsBlurView'", BlurView.class);
    target.contactsBlurView = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_blurView, "field 'contactsBlurView'", BlurView.class);
    target.searchExtBlurView = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_blurView, "field 'searchExtBlurView'", BlurView.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.view_sm_actionbar_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlTmp = Utils.findRequiredViewAsType(source, R.id.view_sm_actionbar_tmp, "field 'rlTmp'", RelativeLayout.class);
    // The FAQ panel, with its button text and close image.
    target.rlFAQ = Utils.findRequiredViewAsType(source, R.id.view_smn_faq, "field 'rlFAQ'", RelativeLayout.class);
    target.faqButton = Utils.findRequiredViewAsType(source, R.id.view_smn_faq_bt, "field 'faqButton'", TextViewExt.class);
    target.faqClose = Utils.findRequiredViewAsType(source, R.id.view_smn_faq_ivClose, "field 'faqClose'", ImageView.class);
    target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar, "field 'rlActionbar'", RelativeLayout.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_ivSearch, "field 'ivSearch'", ImageView.class);
    target.actionbarLLCenter = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_center, "field 'actionbarLLCenter'", LinearLayout.class);
    // etSearch is typed as AppCompatEditText, so the layout view under this id must be of that class.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_center_etSearch, "field 'etSearch'", AppCompatEditText.class);
    // Unlike etSearch, etSearchExt is bound as a TextViewExt, so the view under its id must be
    // one.
    target.etSearchExt = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_center_etSearchExt, "field 'etSearchExt'", TextViewExt.class);
    target.ivGoogle = Utils.findRequiredViewAsType(source, R.id.view_sm_new_actionbar_ivGoogle, "field 'ivGoogle'", ImageView.class);
    // tmpView is taken as a plain View, so no class is checked for it.
    target.tmpView = Utils.findRequiredView(source, R.id.view_sm_new_tmpView, "field 'tmpView'");
    // smChild and scrollView use project view classes, so the layout must declare these classes or
    // subclasses under their ids.
    target.smChild = Utils.findRequiredViewAsType(source, R.id.view_sm_new_smChild, "field 'smChild'", SMChild.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.activity_sm_new_scrollView, "field 'scrollView'", ScrollViewExt.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_content, "field 'llContent'", LinearLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_svContent, "field 'svContent'", NestedScrollView.class);
    // The applications section: its container, a title row with text and the ivExt image, and its
    // RecyclerView.
    target.applicationsRl = Utils.findRequiredViewAsType(source, R.id.view_slide_applications, "field 'applicationsRl'", RelativeLayout.class);
    target.applicationsRlTitle = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_apps_title, "field 'applicationsRlTitle'", RelativeLayout.class);
    target.applicationsTvTitle = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_apps_title_tv, "field 'applicationsTvTitle'", TextViewExt.class);
    target.applicationsIvExt = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_apps_title_ivExt, "field 'applicationsIvExt'", ImageView.class);
    target.rcApplications = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_apps_rc, "field 'rcApplications'", RecyclerView.class);
    // The contacts section: a permission prompt with message and grant texts, and a search block
    // with a title row and a RecyclerView.
    target.rlContacts = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts, "field 'rlContacts'", RelativeLayout.class);
    target.contactsPermissionLl = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_permission, "field 'contactsPermissionLl'", LinearLayout.class);
    target.contactsPermissionTvMsg = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_permission_tvMsg, "field 'contactsPermissionTvMsg'", TextViewExt.class);
    target.contactsPermissionTvGrant = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_permission_tvGrant, "field 'contactsPermissionTvGrant'", TextViewExt.class);
    target.llContactsSearch = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_search, "field 'llContactsSearch'", LinearLayout.class);
    target.contactsRlTitle = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_search_title, "field 'contactsRlTitle'", RelativeLayout.class);
    target.contactsTvTitle = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_search_title_tv, "field 'contactsTvTitle'", TextViewExt.class);
    // The view under this id must be an ImageView to match the type of contactsIvExt.
    target.contactsIvExt = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_search_title_tvExt, "field 'contactsIvExt'", ImageView.class);
    target.rcContacts = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_contacts_content_search_rc, "field 'rcContacts'", RecyclerView.class);
    // The extended search row holds web, store and map entries, each a RelativeLayout container
    // with its own icon.
    target.rlExt = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext, "field 'rlExt'", RelativeLayout.class);
    target.rlWeb = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_rlWeb, "field 'rlWeb'", RelativeLayout.class);
    target.ivWeb = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_web_iv, "field 'ivWeb'", ImageView.class);
    target.rlStore = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_rlStore, "field 'rlStore'", RelativeLayout.class);
    target.ivStore = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_store_iv, "field 'ivStore'", ImageView.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_rlMap, "field 'rlMap'", RelativeLayout.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.view_slide_menu_search_ext_map_iv, "field 'ivMap'", ImageView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.view_sm_new_tvEdit, "field 'tvEdit'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local so the check and the nulling use one reference while the field
    // itself is cleared.
    SlideMenuNew target = this.target;
    // Guards against a second unbind, because the first call already nulled target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in binding order. Afterwards the target holds none of these views, so any
    // of its code that touches them must handle null.
    target.rlAll = null;
    target.actionbarBlurView = null;
    target.applicationsBlurView = null;
    target.contactsBlurView = null;
    target.searchExtBlurView = null;
    target.rlSearch = null;
    target.rlTmp = null;
    target.rlFAQ = null;
    target.faqButton = null;
    target.faqClose = null;
    target.rlActionbar = null;
    target.ivSearch = null;
    target.actionbarLLCenter = null;
    target.etSearch = null;
    target.etSearchExt = null;
    target.ivGoogle = null;
    target.tmpView = null;
    target.smChild = null;
    target.scrollView = null;
    target.llContent = null;
    target.svContent = null;
    target.applicationsRl = null;
    target.applicationsRlTitle = null;
    target.applicationsTvTitle = null;
    target.applicationsIvExt = null;
    target.rcApplications = null;
    target.rlContacts = null;
    target.contactsPermissionLl = null;
    target.contactsPermissionTvMsg = null;
    target.contactsPermissionTvGrant = null;
    target.llContactsSearch = null;
    target.contactsRlTitle = null;
    target.contactsTvTitle = null;
    target.contactsIvExt = null;
    target.rcContacts = null;
    target.rlExt = null;
    target.rlWeb = null;
    target.ivWeb = null;
    target.rlStore = null;
    target.ivStore = null;
    target.rlMap = null;
    target.ivMap = null;
    target.tvEdit = null;
  }
}
