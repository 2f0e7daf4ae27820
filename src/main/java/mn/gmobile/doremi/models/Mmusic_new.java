/*
 * Song row shared by several lists and by the saved-song store; Mmusic_top and Muser_avsan extend
 * it, and only playing can change after construction.
 */
package mn.gmobile.doremi.models;

public class Mmusic_new {
    int id;
    String img;
    String title;
    String name;
    String price;
    String mp3;
    boolean playing;

    /**
     * DBHelper.readSaved passes its artist column into title and its song title into name, so
     * title and name hold whatever the lists put there rather than what their names say.
     */
    public Mmusic_new(int id, String img, String title, String name, String price, String mp3, boolean playing) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.name = name;
        this.price = price;
        this.mp3 = mp3;
        this.playing = playing;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMp3() {
        return mp3;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
