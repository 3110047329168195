package model;

public class Home_Model {
    private int bitmap1;
    private String textdji;

    public Home_Model(int bitmap1, String textdji) {
        this.bitmap1 = bitmap1;
        this.textdji = textdji;
    }

    public int getBitmap1() {
        return bitmap1;
    }

    public String getTextdji() {
        return textdji;
    }
}
