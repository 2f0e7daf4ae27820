/*
 * An Mmusic_new that also keeps a rating text, set by the constructor in the package-visible
 * rating field.
 */
package mn.gmobile.doremi.models;

public class Mmusic_top extends Mmusic_new {
    String rating;

    public Mmusic_top(int id, String img, String title, String name, String price, String mp3, boolean playing, String rating) {
        super(id, img, title, name, price, mp3, playing);
        this.rating = rating;
    }
}
