/*
 * One menu entry: an icon resource id and a label, fixed at construction and only read.
 */
package model;

public class Home_Model {
    private int icon;
    private String label;

    public Home_Model(int icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
