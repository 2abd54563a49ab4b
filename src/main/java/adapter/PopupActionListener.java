package adapter;

/**
 * The actions of an item's quick-action popup.
 */
public interface PopupActionListener {
    void onEditHome();

    void onEditWidget();

    void onClose();

    void onEdit();

    void onAppInfo();

    void onUninstall();

    void onAddToHome();

    void onHideApp();

    void onShare();
}
