/*
 * Holds one header entry: id, audio address, picture, icon, text, title and price are fixed by the
 * constructor and read through getters, while playing can be flipped later with setPlaying.
 */
package mn.gmobile.doremi.models;

public class Mmelody_header {
    int id;
    String mp3;
    String img;
    String icon;
    String txt;
    String title;
    String price;
    boolean playing;

    /**
     * The constructor takes img before icon and txt before title; passing them in another order
     * swaps what getImg, getIcon, getTxt and getTitle return.
     */
    public Mmelody_header(int id, String mp3, String img, String icon, String txt, String title, String price, boolean playing) {
        this.id = id;
        this.mp3 = mp3;
        this.img = img;
        this.icon = icon;
        this.txt = txt;
        this.title = title;
        this.price = price;
        this.playing = playing;
    }

    public int getId() {
        return id;
    }

    public String getMp3() {
        return mp3;
    }

    public String getImg() {
        return img;
    }

    public String getIcon() {
        return icon;
    }

    public String getTxt() {
        return txt;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
