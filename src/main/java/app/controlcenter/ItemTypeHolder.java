/*
 * Wraps one ItemType enum value in a public field that callers can reassign.
 */
package app.controlcenter;

public class ItemTypeHolder {
    public ItemType itemType;

    public ItemTypeHolder(ItemType itemType) {
        this.itemType = itemType;
    }

    public enum ItemType {
        APP_DRAWER, APP, SHORTCUT, GROUP, ACTION, WIDGET,
    }
}
