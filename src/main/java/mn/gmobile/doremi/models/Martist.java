/*
 * Holds one artist-list row exactly as given to the constructor; every field is package-visible,
 * and playing is the only one with a setter, so it alone changes through the public methods.
 */
package mn.gmobile.doremi.models;

public class Martist {
    int id;
    int purchaseType;
    String artist;
    String price;
    String code;
    String mp3;
    String name;
    String img;
    boolean playing;

    public Martist(int id, int purchaseType, String artist, String price, String code, String mp3, String name, String img, boolean playing) {
        this.id = id;
        this.purchaseType = purchaseType;
        this.artist = artist;
        this.price = price;
        this.code = code;
        this.mp3 = mp3;
        this.name = name;
        this.img = img;
        this.playing = playing;
    }

    public int getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getPrice() {
        return price;
    }

    public String getMp3() {
        return mp3;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The one field that can change after construction through a public method; the others stay as
     * the constructor set them.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
