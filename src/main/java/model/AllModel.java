/*
 * Holds one list row for AllAdapter: an image resource id and three texts, set once by the
 * constructor and afterwards only read through the getters.
 */
package model;

public class AllModel {
    private int image;
    private String name;
    private String time;
    private String txt;

    public AllModel(int image, String name, String time, String txt) {
        this.image = image;
        this.name = name;
        this.time = time;
        this.txt = txt;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getTxt() {
        return txt;
    }
}
