/*
 * Builds the slide-out panel beside the home screen: an action bar with a search field, a grid of
 * suggested apps, a grid of starred contacts, and web, store and map shortcuts. With the field
 * empty, loadRecent runs on BackgroundExecutor and posts recent apps and favourites to
 * showSearchResults; typing runs searchInBackground and posts to showLiveResults instead, so the
 * adapters are refilled on the UI thread. Focus on the field swaps the main scroll view for the
 * search content view. dispatchTouchEvent sees every touch first: it drags the panel sideways,
 * schedules the long-press runnable, and on release asks Home.instance to open or close the panel.
 */
package com.ralrefen.openlauncher.customview;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.adapter.SlideMenuContacts;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ContactItem;
import com.ralrefen.openlauncher.widget.BlurView;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.SMChildListener;
import com.ralrefen.openlauncher.widget.ScrollViewExt;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.controlcenter.ActivityTracker;
import app.controlcenter.AppSettings;
import app.controlcenter.LauncherUtils;

import java.util.ArrayList;

import listener.OnApplicationsTouchListener;
import listener.ContactsListener;

import common.AppUtils;
import common.BackgroundExecutor;
import common.Logger;

import helper.ScreenStateHelper;

/**
 * The fields below are filled by ButterKnife.bind in init and stay null until then, so nothing may
 * touch them before init runs.
 */
public class SlideMenuNew extends RelativeLayout {
    @BindView(R.id.view_sm_new_actionbar_blurView)
    BlurView actionbarBlurView;
    @BindView(R.id.view_sm_new_actionbar_center)
    LinearLayout actionbarLLCenter;
    @BindView(R.id.view_slide_menu_svContent)
    NestedScrollView svContent;
    @BindView(R.id.view_slide_menu_applications_blurView)
    BlurView applicationsBlurView;
    @BindView(R.id.view_slide_menu_apps_title_ivExt)
    ImageView applicationsIvExt;
    /**
     * Backs the four-column apps grid. Its list is cleared and refilled by showSearchResults for
     * idle suggestions and by showLiveResults while typing.
     */
    private SlideMenuApplications applicationsAdapter;
    @BindView(R.id.view_slide_menu_apps_rc)
    RecyclerView rcApplications;
    @BindView(R.id.view_slide_applications)
    RelativeLayout applicationsRl;
    @BindView(R.id.view_slide_menu_apps_title)
    RelativeLayout applicationsRlTitle;
    @BindView(R.id.view_slide_menu_apps_title_tv)
    TextViewExt applicationsTvTitle;
    @BindView(R.id.view_slide_menu_contacts_blurView)
    BlurView contactsBlurView;
    @BindView(R.id.view_slide_menu_contacts_content_search_title_tvExt)
    ImageView contactsIvExt;
    @BindView(R.id.view_slide_menu_contacts_content_permission)
    LinearLayout contactsPermissionLl;
    @BindView(R.id.view_slide_menu_contacts_content_permission_tvMsg)
    TextViewExt contactsPermissionTvMsg;
    @BindView(R.id.view_slide_menu_contacts_content_permission_tvGrant)
    TextViewExt contactsPermissionTvGrant;
    @BindView(R.id.view_slide_menu_contacts_content_search_title)
    RelativeLayout contactsRlTitle;
    @BindView(R.id.view_slide_menu_contacts_content_search_title_tv)
    TextViewExt contactsTvTitle;
    /**
     * Backs the four-column contacts grid and is refilled the same two ways as the apps adapter,
     * but only after that adapter's block has finished.
     */
    private SlideMenuContacts contactsAdapter;
    @BindView(R.id.view_slide_menu_contacts_content_search_rc)
    RecyclerView rcContacts;
    @BindView(R.id.view_slide_menu_contacts_content_search)
    LinearLayout llContactsSearch;
    @BindView(R.id.view_sm_actionbar_search)
    RelativeLayout rlSearch;
    @BindView(R.id.view_sm_new_actionbar_center_etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.view_sm_new_actionbar_center_etSearchExt)
    TextViewExt etSearchExt;
    @BindView(R.id.view_slide_menu_search_ext_blurView)
    BlurView searchExtBlurView;
    @BindView(R.id.view_smn_faq_bt)
    TextViewExt faqButton;
    @BindView(R.id.view_smn_faq_ivClose)
    ImageView faqClose;
    @BindView(R.id.view_sm_new_actionbar_ivSearch)
    ImageView ivSearch;
    @BindView(R.id.view_sm_new_actionbar_ivGoogle)
    ImageView ivGoogle;
    @BindView(R.id.view_sm_new_smChild)
    SMChild smChild;
    /**
     * Public because outside callers reach it. dispatchTouchEvent turns its scrolling off during a
     * horizontal drag and back on when the gesture ends.
     */
    @BindView(R.id.activity_sm_new_scrollView)
    public ScrollViewExt scrollView;
    @BindView(R.id.view_sm_new_tmpView)
    View tmpView;
    @BindView(R.id.view_sm_new_actionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.view_slide_menu_content)
    LinearLayout llContent;
    @BindView(R.id.view_sm_new_all)
    RelativeLayout rlAll;
    @BindView(R.id.view_slide_menu_search_ext)
    RelativeLayout rlExt;
    @BindView(R.id.view_slide_menu_search_ext_rlWeb)
    RelativeLayout rlWeb;
    @BindView(R.id.view_slide_menu_search_ext_rlStore)
    RelativeLayout rlStore;
    @BindView(R.id.view_slide_menu_search_ext_rlMap)
    RelativeLayout rlMap;
    @BindView(R.id.view_slide_menu_search_ext_web_iv)
    ImageView ivWeb;
    @BindView(R.id.view_slide_menu_search_ext_store_iv)
    ImageView ivStore;
    @BindView(R.id.view_slide_menu_search_ext_map_iv)
    ImageView ivMap;
    @BindView(R.id.view_smn_faq)
    RelativeLayout rlFAQ;
    @BindView(R.id.view_sm_actionbar_tmp)
    RelativeLayout rlTmp;
    @BindView(R.id.view_slide_menu_contacts)
    RelativeLayout rlContacts;

    @BindView(R.id.view_sm_new_tvEdit)
    public TextViewExt tvEdit;

    /**
     * Read once in init to choose between the two icon sets for the web, store and map shortcuts.
     */
    private Application app;

    /**
     * This is the constructor used when the view is inflated from XML, so all setup happens in
     * init at that point.
     */
    public SlideMenuNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clears the stored FAQ setting through AppSettings and hides the FAQ row in the current view
     * at once.
     */
    private void onFaqCloseClick(View view) {
        AppSettings.getInstance().clearSettingsFaqSmn();
        rlFAQ.setVisibility(View.GONE);
    }

    /**
     * Opens the FAQ page through AppUtils.openUrl with this view's context.
     */
    private void onFaqClick(View view) {
        AppUtils.openUrl(getContext(), "https://launcher.example/faq.php");
    }

    // Empty listener so that clicks are consumed by this view
    private static void onEmptyClick(View view) {

    }

    /**
     * Tapping the placeholder row opens the keyboard on the search field. When the field gains
     * focus, its focus listener swaps in the search layout.
     */
    private void onSearchRowClick(View view) {
        LauncherUtils.showKeyboard(getContext(), etSearch);
    }

    /**
     * The tutorial shows only when Home exists, edit mode is off and toggleEditMode returns false.
     * The scroll to the top runs in every case, even when Home is null or edit mode is already on.
     */
    private void onEditClick(View view) {
        if (Home.instance != null && !Home.instance.editMode) if (!Home.instance.toggleEditMode()) {
            Home.instance.showTutorial("tutorial_id_sm_add");
        }
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Reuses the permission panel for a different message. It swaps both texts so the panel tells
     * the user there are no favourites instead of asking for access.
     */
    private void showNoFavoriteContacts() {
        contactsPermissionLl.setVisibility(View.VISIBLE);
        contactsPermissionTvMsg.setText(getContext().getString(R.string.slide_menu_contact_favorite_null));
        contactsPermissionTvGrant.setText(getContext().getString(R.string.slide_menu_contact_favorite_null_add));
    }

    /**
     * Runs on a BackgroundExecutor thread. It only counts starred rows (STARRED = "1"), and zero
     * rows posts the message back to the UI thread. A query that throws, or missing READ_CONTACTS,
     * leaves the panel as it is.
     */
    private void checkFavoriteContacts() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            try {
                Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                        ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);
                if (cursor != null) {
                    if (cursor.getCount() <= 0) {
                        post(this::showNoFavoriteContacts);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the panel to its idle state. The visibility is set here first, and the background
     * favourite check can then post the no-favourites message on top of it, so that message wins.
     * The web, store and map row is hidden because it only serves a typed query.
     */
    private void refreshContactsPermission() {
        refreshRecent();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            contactsPermissionLl.setVisibility(View.VISIBLE);
        } else {
            contactsPermissionLl.setVisibility(View.GONE);
        }
        BackgroundExecutor.execute(this::checkFavoriteContacts);
        rlExt.setVisibility(View.GONE);
    }

    /**
     * Queues loadRecent on the background executor. Its result reaches the UI later through post,
     * not through a return value.
     */
    private void getRecent() {
        BackgroundExecutor.execute(this::loadRecent);
    }

    /**
     * Only the left and right margins change; top and bottom are read back from the current
     * params. For example, with Application padding of 24 and 24 the bar is inset 24 on each side,
     * and while searching it is passed false and spans the full width.
     */
    private void setActionbarInset(boolean hasInset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlActionbar.getLayoutParams();
        if (hasInset) {
            params.setMargins(Application.getInstance().paddingLeft, params.topMargin, Application.getInstance().paddingRight, params.bottomMargin);
        } else {
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
        }
        rlActionbar.setLayoutParams(params);
    }
    /**
     * The order matters: the layout is inflated and attached, then bound, and only then do the
     * listeners below reference the bound views. Calling bind later would leave every field null
     * when the listeners are set.
     */
    private void init() {
        View view = RelativeLayout.inflate(getContext(), R.layout.view_slide_menu_new, null);
        addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, view);
        app = (Application) getContext().getApplicationContext();
        if (!AppSettings.getInstance().isSettingsFaqSmn()) {
            rlFAQ.setVisibility(View.GONE);
        }

        faqClose.setOnClickListener(this::onFaqCloseClick);
        faqButton.setOnClickListener(this::onFaqClick);
        // A no-op listener makes rlAll clickable, so taps on empty space end here and go no
        // further.
        rlAll.setOnClickListener(SlideMenuNew::onEmptyClick);
        rlTmp.setOnClickListener(this::onSearchRowClick);
        // The search icon works as a toggle. While the field has focus it shows the close icon
        // (set by the focus listener), and a tap hides the keyboard and clears the text, which
        // returns to idle through afterTextChanged. Otherwise a tap opens the keyboard.
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etSearch.isFocused()) {
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    etSearch.setText("");
                } else {
                    LauncherUtils.showKeyboard(getContext(), etSearch);
                }
            }
        });
        // Tries a system web-search activity first and falls back to viewing the homepage in a
        // browser. If neither resolves, the tap does nothing. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity run from a context that may not be an Activity.
        ivGoogle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getContext().getPackageManager().resolveActivity(intent, 0) != null) { // intent resolves
                    getContext().startActivity(intent);
                } else { // no web search handler, open Google in a browser
                    Uri uri = Uri.parse("https://www.google.com/");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getContext().getPackageManager().resolveActivity(intent, 0) != null) { // intent resolves
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        // Focus decides which layout is visible. On gaining it, the search content view and search
        // row replace the main scroll view and placeholder row, and the action bar drops its side
        // margins. On losing it, all of this is reversed and Home's popups and idle timer are also
        // reset.
        etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setActionbarInset(false);
                    ivSearch.setImageResource(R.drawable.ic_close_white_48dp);
                    svContent.setVisibility(VISIBLE);
                    scrollView.setVisibility(GONE);
                    rlTmp.setVisibility(GONE);
                    rlSearch.setVisibility(VISIBLE);
                } else {
                    setActionbarInset(true);
                    ivSearch.setImageResource(R.drawable.ic_search_white_48dp);
                    svContent.setVisibility(GONE);
                    scrollView.setVisibility(VISIBLE);
                    rlTmp.setVisibility(VISIBLE);
                    rlSearch.setVisibility(GONE);
                    if (Home.instance != null) {
                        Home.instance.dismissPopups();
                        Home.instance.resetIdleState();
                    }
                }
            }
        });
        actionbarLLCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.showKeyboard(getContext(), etSearch);
            }
        });
        // Tapping the suggestion text launches the first app in the adapter. With an empty list,
        // get(0) throws and the catch turns the tap into a no-op.
        etSearchExt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.hideKeyboard(getContext(), etSearch);
                try {
                    LauncherUtils.launchApp(getContext(), applicationsAdapter.getApps().get(0));
                } catch (Exception e) {
                }
            }
        });
        // Only IME_ACTION_DONE is consumed (returns true) and launches the first app the same way
        // as tapping the suggestion. Other actions return false and keep their default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    try {
                        LauncherUtils.launchApp(getContext(), applicationsAdapter.getApps().get(0));
                    } catch (Exception e) {
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit picks one of two paths. Empty text goes back to idle: recent apps and
            // favourites reload, the suggestion clears and the hint returns. Any other text hides
            // the permission panel, shows the shortcut row and queues a fresh background search,
            // so each keystroke starts its own search.
            @Override
            public void afterTextChanged(final Editable s) {
                if (etSearch.getText().toString().isEmpty()) {
                    refreshContactsPermission();
                    etSearchExt.setText("");
                    etSearch.setHint(R.string.search_hint);
                } else {
                    contactsPermissionLl.setVisibility(View.GONE);
                    rlExt.setVisibility(View.VISIBLE);
                    etSearch.setHint("");
                    BackgroundExecutor.execute(this::searchInBackground);
                }
            }

            // Runs on a background thread. It normalizes the query, then keeps the first 8 apps
            // from ActivityTracker, in tracker order, whose search label contains it. For example,
            // with 20 matching apps only the first 8 are kept. If normalize throws, qValue stays
            // "" and contains("") matches every label.
            private void searchInBackground() {
                String qValue = "";
                try {
                    qValue = AppUtils.normalize(etSearch.getText().toString(), true, true);
                } catch (Exception e) {
                    Logger.e("qValue SM", e);
                }
                ArrayList<App> lApps = new ArrayList<>();
                for (App app : ActivityTracker.getInstance(getContext()).getApps()) {
                    if (lApps.size() >= 8)
                        break;
                    if (app.getLabelSearch().contains(qValue)) {
                        lApps.add(app);
                    }
                }
                ArrayList<ContactItem> lContacts = new ArrayList<>();
                try {
                    // The whole contact table is read and filtered here in code, while the desktop
                    // settings' "Search contacts" is on. If the query throws, for example without
                    // READ_CONTACTS, whatever was collected so far is still posted.
                    Cursor cursor = AppSettings.getInstance().isEnableSearchContacts() ? getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                            null, null, null) : null;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // Each contact row gives its id and display name. The id is parsed
                                // to a long to build the contact URI, and the photo URI is that
                                // URI plus the Photo directory. The break after the 8th match
                                // leaves the loop, and the cursor is still closed below.
                                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                String name = AppUtils.normalize(displayName, true, true);
                                if (name.contains(qValue)) {
                                    Uri uri = ContentUris.withAppendedId(
                                            ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                                    lContacts.add(new ContactItem(displayName, "", uri,
                                            Uri.withAppendedPath(uri,
                                                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)));
                                    if (lContacts.size() >= 8) {
                                        break;
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                }
                // The lists were built on the background thread. post hands them to the UI thread,
                // where the adapters and views are changed.
                post(() -> showLiveResults(lApps, lContacts));
            }

            // Live-typing version of showSearchResults. The first app is not highlighted and the
            // titles say search rather than suggest. More than 4 items means the grid of 4 needs a
            // second row, so the expand icon appears.
            private void showLiveResults(ArrayList<App> lApps, ArrayList<ContactItem> lContacts) {
                if (applicationsAdapter == null || applicationsRl == null)
                    return;
                applicationsAdapter.getApps().clear();
                applicationsAdapter.getApps().addAll(lApps);
                applicationsAdapter.setHighlightFirst(false);
                if (applicationsAdapter.getApps().size() == 0) {
                    applicationsRl.setVisibility(View.GONE);
                    etSearchExt.setText("");
                } else {
                    applicationsRl.setVisibility(View.VISIBLE);
                    applicationsTvTitle.setText(getContext().getString(R.string.home_search_applications));
                    if (applicationsAdapter.getApps().size() > 4) {
                        applicationsIvExt.setVisibility(View.VISIBLE);
                    } else {
                        applicationsIvExt.setVisibility(View.GONE);
                    }
                    String s = etSearch.getText().toString();
                    // The inline suggestion is drawn only for text of 1 to 19 characters. An empty
                    // result list took the other branch above, so get(0) below always has an item.
                    if (TextUtils.isEmpty(s) || s.length() >= 20) {
                        etSearchExt.setText("");
                    } else {
                        String t = lApps.get(0).getLabel();
                        String openApp = " - " + getContext().getString(R.string.open) + " ";
                        try {
                            // The remainder of the label is shown only when the typed text is a
                            // prefix of the label, case aside. For example "Cal" against "Calendar"
                            // gives "endar" followed by the open text. In every other case the
                            // whole label is shown with a leading space.
                            int indexCharacter = t.toLowerCase().indexOf(s.toLowerCase());
                            if (indexCharacter == 0) {
                                t = t.substring(indexCharacter + s.length());
                            } else {
                                throw new RuntimeException("index " + indexCharacter + " khác 0");
                            }
                        } catch (Exception e) {
                            t = " " + t;
                        }
                        // The white span covers the completion and the white60 span covers the
                        // open text. For "Cal" on "Calendar", t is "endar": white over [0,5), grey
                        // from 5 to one before the end. When the whole label is typed, t is "", no
                        // white span is set and the grey starts at 0.
                        String txt = t + openApp;
                        SpannableString spannableString = new SpannableString(txt);
                        if (t.length() >= 1) {
                            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.WHITE);
                            spannableString.setSpan(foregroundSpan, 0, t.length(), 0);
                        }
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.white60));
                        // The grey span ends at length minus 1, so the final character of the open
                        // text, the space added after the open string, is left outside it.
                        spannableString.setSpan(foregroundSpan, t.length(), spannableString.length() - 1, 0);
                        etSearchExt.setText(spannableString);
                    }
                }
                // The contacts grid is updated only when its adapter and container exist.
                // Otherwise the method ends with just the apps grid refreshed.
                if (contactsAdapter == null || llContactsSearch == null) {
                    return;
                }
                contactsAdapter.getContacts().clear();
                contactsAdapter.getContacts().addAll(lContacts);
                contactsAdapter.notifyDataSetChanged();
                if (contactsAdapter.getContacts().size() == 0) {
                    llContactsSearch.setVisibility(View.GONE);
                } else {
                    llContactsSearch.setVisibility(View.VISIBLE);
                    contactsTvTitle.setText(getContext().getString(R.string.home_search_contacts));
                    if (contactsAdapter.getContacts().size() > 4) {
                        contactsIvExt.setVisibility(View.VISIBLE);
                    } else {
                        contactsIvExt.setVisibility(GONE);
                    }
                }
            }
        });
        // The drag position y is in scroll content coordinates, so subtracting scrollY gives its
        // place in the visible area. With height 1000, scrollY 400 and y 550, visibleY is 150,
        // below 200 (20%), so the view scrolls up 30 px. Above 800 it scrolls down 30 px, and each
        // drag event steps once.
        smChild.setSmChildListener(new SMChildListener() {
            @Override
            public void onDrag(float x, float y) {
                int visibleY = (int) y - scrollView.getScrollY();
                if (visibleY < scrollView.getHeight() * 0.2F) {
                    scrollView.smoothScrollBy(0, -30);
                } else if (visibleY > scrollView.getHeight() * 0.8F) {
                    scrollView.smoothScrollBy(0, 30);
                }
            }
        });
        // The icon follows the state returned by toggleExpanded: show-less when it returns true,
        // show-more when it returns false.
        applicationsRlTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applicationsAdapter != null) {
                    if (applicationsAdapter.toggleExpanded()) {
                        applicationsIvExt.setImageResource(R.drawable.slide_menu_ic_show_less);
                    } else {
                        applicationsIvExt.setImageResource(R.drawable.slide_menu_ic_show_more);
                    }
                }
            }
        });
        // Four columns match the greater-than-4 checks that decide whether the expand icon is
        // shown.
        rcApplications.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rcApplications.setHasFixedSize(true);
        applicationsAdapter = new SlideMenuApplications(getContext());
        // Touching an app tile hides the keyboard, so the focus listener can restore the normal
        // layout when the field loses focus.
        applicationsAdapter.setSearchListener(new OnApplicationsTouchListener() {
            @Override
            public void onTouch() {
                LauncherUtils.hideKeyboard(getContext(), etSearch);
            }
        });
        rcApplications.setAdapter(applicationsAdapter);
        // Taps count only when the panel sits at translation 0, not while it is dragged or partly
        // closed. With READ_CONTACTS granted, including when the panel shows the no-favourites
        // text, the contacts app opens. Without it, permission is requested through Home.
        contactsPermissionLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTranslationX() != 0f) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                    }
                } else {
                    if (Home.instance != null) {
                        // The request is made on Home, so its result is delivered there under
                        // REQUEST_CONTACTS.
                        ActivityCompat.requestPermissions(Home.instance, new String[]{Manifest.permission.READ_CONTACTS}, Home.REQUEST_CONTACTS);
                        Home.instance.dismissPopups();
                        Home.instance.resetIdleState();
                    }
                }
            }
        });
        // Same expand toggle as the apps title, applied to the contacts grid and its icon.
        contactsRlTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactsAdapter != null) {
                    if (contactsAdapter.toggleExpanded()) {
                        contactsIvExt.setImageResource(R.drawable.slide_menu_ic_show_less);
                    } else {
                        contactsIvExt.setImageResource(R.drawable.slide_menu_ic_show_more);
                    }
                }
            }
        });
        rcContacts.setHasFixedSize(true);
        rcContacts.setLayoutManager(new GridLayoutManager(getContext(), 4));
        contactsAdapter = new SlideMenuContacts(getContext());
        contactsAdapter.setListener(new ContactsListener() {
            @Override
            public void onTouch() {
                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.resetIdleState();
                }
            }
        });
        rcContacts.setAdapter(contactsAdapter);
        // Picks one of two icon sets for the web, store and map shortcuts, using the theme flag
        // read from the Application.
        if (app.shouldUseIosTheme()) {
            ivWeb.setImageResource(R.mipmap.ic_ios_web);
            ivStore.setImageResource(R.mipmap.ic_ios_store);
            ivMap.setImageResource(R.mipmap.ic_ios_maps);
        } else {
            ivWeb.setImageResource(R.drawable.ic_google_search);
            ivStore.setImageResource(R.mipmap.ic_android_store);
            ivMap.setImageResource(R.mipmap.ic_android_maps);
        }
        // The three shortcuts below do nothing on empty text and start nothing when no activity
        // resolves. This one passes the raw query as SearchManager.QUERY to a web-search activity.
        rlWeb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
                i.putExtra(SearchManager.QUERY, etSearch.getText().toString());
                if (i.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(i);
                }
            }
        });
        rlStore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://search?q=" + Uri.encode(etSearch.getText().toString())));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        });
        // A geo URI at 0,0 with the encoded query asks the maps app for a place search. setPackage
        // limits it to that one package, so if that app is absent, resolveActivity returns null
        // and nothing starts.
        rlMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(etSearch.getText().toString()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(mapIntent);
                }
            }
        });
        // Tracks a tap on the results area: a release within 50 px of the press on both axes
        // counts as a tap and, while the field has focus, leaves search. Returning false lets the
        // view keep scrolling, and Home's popups and idle timer are reset on every event.
        svContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x;
                    touchDownY = y;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(x - touchDownX) < 50 && Math.abs(y - touchDownY) < 50) {
                        if (etSearch.isFocused()) {
                            LauncherUtils.hideKeyboard(getContext(), etSearch);
                            etSearch.setText("");
                        }
                    }
                }
                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.resetIdleState();
                }
                return false;
            }
        });
        // Every touch on the apps grid resets Home's idle state. Returning false keeps normal item
        // touches and scrolling.
        rcApplications.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.resetIdleState();
                }
                return false;
            }
        });
        // Same idle reset for the contacts grid, again without consuming the event.
        rcContacts.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.resetIdleState();
                }
                return false;
            }
        });
        tvEdit.setOnClickListener(this::onEditClick);
        // Runs last, once both adapters exist, to load the first idle content and set the
        // permission panel's state.
        refreshContactsPermission();
    }

    /**
     * Idle-state version of showLiveResults. The first app is highlighted, and the titles name
     * suggestions and favourite contacts. The inline suggestion text is not touched here.
     */
    private void showSearchResults(ArrayList<App> lApps, ArrayList<ContactItem> lContacts) {
        if (applicationsAdapter == null || applicationsRl == null)
            return;
        applicationsAdapter.getApps().clear();
        applicationsAdapter.getApps().addAll(lApps);
        applicationsAdapter.setHighlightFirst(true);
        if (applicationsAdapter.getApps().size() == 0) {
            applicationsRl.setVisibility(View.GONE);
        } else {
            applicationsRl.setVisibility(View.VISIBLE);
            applicationsTvTitle.setText(getContext().getString(R.string.home_search_applications_suggest));
            if (applicationsAdapter.getApps().size() > 4) {
                applicationsIvExt.setVisibility(View.VISIBLE);
            } else {
                applicationsIvExt.setVisibility(GONE);
            }
        }
        if (contactsAdapter == null || llContactsSearch == null) {
            return;
        }
        contactsAdapter.getContacts().clear();
        contactsAdapter.getContacts().addAll(lContacts);
        contactsAdapter.notifyDataSetChanged();
        if (contactsAdapter.getContacts().size() == 0) {
            llContactsSearch.setVisibility(View.GONE);
        } else {
            llContactsSearch.setVisibility(View.VISIBLE);
            contactsTvTitle.setText(getContext().getString(R.string.home_search_contacts_favorite));
            if (contactsAdapter.getContacts().size() > 4) {
                contactsIvExt.setVisibility(View.VISIBLE);
            } else {
                contactsIvExt.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs on a background thread. Every recent app from the database comes first, then tracker
     * apps not already listed, until there are 8. For example, 3 recent apps get 5 more from the
     * tracker, while 10 recent apps stop the loop at once and all 10 stay. Contacts are starred
     * only, up to 8, and any query failure leaves that list empty.
     */
    private void loadRecent() {
        ArrayList<App> lApps = new ArrayList<>();
        try {
            lApps.addAll(Application.getInstance().dbHelper.getRecentApps(System.currentTimeMillis(), null));
            for (App app : ActivityTracker.getInstance(getContext()).getApps()) {
                if (lApps.size() >= 8)
                    break;
                if (!lApps.contains(app)) {
                    lApps.add(app);
                }
            }
        } catch (Exception e) {
            Logger.e("getRecent app", e);
        }
        ArrayList<ContactItem> lContacts = new ArrayList<>();
        try {
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Uri uri = ContentUris.withAppendedId(
                                ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                        lContacts.add(new ContactItem(displayName, "", uri,
                                Uri.withAppendedPath(uri,
                                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)));
                        if (lContacts.size() >= 8) {
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        post(() -> showSearchResults(lApps, lContacts));
    }

    /**
     * Sets the spacer view to a fixed dimension resource. onShown runs this through post, so it
     * happens after the current message has been handled.
     */
    private void adjustTmpViewHeight() {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tmpView.getLayoutParams();
        p.height = getResources().getDimensionPixelSize(R.dimen._60sdp);
        tmpView.setLayoutParams(p);
    }

    /**
     * Scheduled on each ACTION_DOWN and removed on larger moves or release. It does nothing while
     * the search content is showing. Otherwise it turns edit mode on if it is off, then tells Home
     * a long press happened.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (svContent.getVisibility() != GONE) {
                return;
            }
            if (Home.instance != null && !Home.instance.editMode) {
                Home.instance.toggleEditMode();
            }
            if (Home.instance != null) {
                Home.instance.onSlideMenuLongPress();
            }
        }
    };

    /**
     * Press position recorded by the results-area touch listener and compared on release to detect
     * a tap.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Raw screen coordinates of the press. Raw values do not change when this view is translated
     * during a drag, so dx and dy stay true to the finger.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Holds the press time from ACTION_DOWN. On release it is overwritten with the gesture
     * duration in milliseconds, which is used for the speed check.
     */
    private long downTime;
    // 0: undecided, 1: horizontal drag, 2: vertical drag
    private int gestureMode = 0;

    /**
     * Lets outside code cancel a pending long press, for example when another gesture takes over.
     */
    public void cancelLongPressAction() {
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Asks each of the four blur views to redraw its blur.
     */
    public void refreshBlurViews() {
        actionbarBlurView.updateBlur();
        applicationsBlurView.updateBlur();
        contactsBlurView.updateBlur();
        searchExtBlurView.updateBlur();
    }

    /**
     * Public entry point that reloads the idle suggestions and favourites in the background.
     */
    public void refreshRecent() {
        getRecent();
    }

    /**
     * Overriding dispatch lets the panel see every event before its children, and super is still
     * called so children get them as well.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);
                // pendingUpdate is set true for the press and cleared once movement passes 50 px
                // or the gesture ends.
                Application.getInstance().pendingUpdate = true;
                gestureMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The axis is chosen once per gesture, with horizontal checked first. dx 40 with
                // dy 40 becomes a horizontal drag. Until either reaches 36 px, mode stays 0 and
                // scrolling stays on.
                if (gestureMode == 0) {
                    if (Math.abs(dx) >= 36.0F) {
                        gestureMode = 1;
                    } else if (Math.abs(dy) >= 36.0F) {
                        gestureMode = 2;
                    }
                }
                // Once the drag is horizontal, the panel follows the finger and the scroll view is
                // locked, so a vertical scroll cannot start mid-drag.
                if (gestureMode == 1) {
                    ScreenStateHelper.applyTranslation(this, dx);
                    scrollView.setScrollingEnabled(false);
                } else {
                    scrollView.setScrollingEnabled(true);
                }
                if (Math.abs(dx) > 50.0F || Math.abs(dy) > 50.0F) {
                    removeCallbacks(longPressRunnable);
                    Application.getInstance().pendingUpdate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dx = event.getRawX() - downRawX;
                    dy = event.getRawY() - downRawY;
                    // A swipe means the larger axis moved at least 100 px. A press that is not a
                    // swipe and lasts under 100 ms leaves edit mode. ACTION_CANCEL skips this
                    // check.
                    boolean isSwipe = (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) >= 100.0F)
                            || (Math.abs(dx) <= Math.abs(dy) && Math.abs(dy) >= 100.0F);
                    // a short tap leaves edit mode
                    if (!isSwipe && System.currentTimeMillis() - downTime < 100L
                            && Home.instance != null && Home.instance.editMode) {
                        Home.instance.toggleEditMode();
                    }
                }
                downTime = System.currentTimeMillis() - downTime;
                // Leftward speed in px per ms, counted only for horizontal drags. For example, 300
                // px left in 200 ms gives 1.5, which is fast. The float division means a zero
                // duration gives infinity instead of throwing.
                final boolean isFastMove = gestureMode == 1 && (downRawX - event.getRawX()) / downTime > 1.0F;
                // Translation at or above 0 snaps the panel open. A leftward drag of at least 30%
                // of the width, or a fast one, closes it. For example, with width 1080, -400 gives
                // 0.37 and closes, while -200 gives 0.19 and reopens unless fast.
                if (Home.instance == null) {
                    // no homescreen, do not perform any action
                } else if (getTranslationX() >= 0) {
                    Home.instance.openSlideMenu(false);
                } else if (Math.abs(getTranslationX()) / getWidth() >= 0.30f || isFastMove) {
                    Home.instance.closeSlideMenu(true);
                } else {
                    Home.instance.openSlideMenu(false);
                }
                // Every release or cancel clears the long press, the pending flag and the axis,
                // and turns scrolling back on, so the next gesture starts clean.
                removeCallbacks(longPressRunnable);
                Application.getInstance().pendingUpdate = false;
                gestureMode = 0;
                scrollView.setScrollingEnabled(true);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Gives callers the child view whose drag listener auto-scrolls the panel.
     */
    public SMChild getSmChild() {
        return smChild;
    }

    /**
     * Turns rendering on or off for all four blur views together.
     */
    public void setRender(boolean isRender) {
        actionbarBlurView.setRender(isRender);
        applicationsBlurView.setRender(isRender);
        contactsBlurView.setRender(isRender);
        searchExtBlurView.setRender(isRender);
    }
    /**
     * Clearing the text fires afterTextChanged, which returns the panel to idle and reloads
     * suggestions.
     */
    public void clearSearch() {
        LauncherUtils.hideKeyboard(getContext(), etSearch);
        etSearch.setText("");
    }

    /**
     * Unlike checkFavoriteContacts, this queries on the calling thread and updates the panel
     * directly. It hides the panel, then shows it again with the no-favourites text when no
     * starred contact is found.
     */
    public void hideContactsPermission() {
        if (contactsPermissionLl != null){
            contactsPermissionLl.setVisibility(GONE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            try {
                Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                        ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);
                if (cursor != null) {
                    if (cursor.getCount() <= 0) {
                        contactsPermissionLl.setVisibility(View.VISIBLE);
                        contactsPermissionTvMsg.setText(getContext().getString(R.string.slide_menu_contact_favorite_null));
                        contactsPermissionTvGrant.setText(getContext().getString(R.string.slide_menu_contact_favorite_null_add));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.e("hideCvPermissionContacts", e);
            }
        }
    }

    /**
     * Prepares the panel each time it is shown: horizontal padding from AppSettings, action bar
     * margins restored, spacer height set through post, and the child layout updated.
     */
    public void onShown() {
        rlAll.setPadding(AppSettings.getInstance().getHorizontalPadding(), 0, AppSettings.getInstance().getHorizontalPadding(), 0);
        setActionbarInset(true);
        post(this::adjustTmpViewHeight);
        smChild.updateLayout();
    }
}
