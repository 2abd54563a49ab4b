/*
 * Holds a text label plus an optional count and enabled flag, with no setters, so values are fixed
 * at construction. Whichever constructor is used decides which of the three fields are set; the
 * rest keep their defaults of zero and false.
 */
package app.controlcenter;

public class LabelInfo {
    /**
     * Every constructor overwrites this empty default, so passing null yields a null label.
     */
    private String label = "";
    private int count = 0;
    private boolean enabled = false;

    public LabelInfo(String label) {
        this.label = label;
    }

    public LabelInfo(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public LabelInfo(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public LabelInfo(String label, boolean enabled, int count) {
        this.label = label;
        this.enabled = enabled;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
