/*
 * Immutable holder of one song row: id, name, mp3, price, img and title are set once in the
 * constructor, and four of them are read back through getters.
 */
package mn.gmobile.doremi.models;

public class Mduu_duuchid {
    int id;
    String name;
    String mp3;
    String price;
    String img;
    String title;

    public Mduu_duuchid(int id, String name, String mp3, String price, String img, String title) {
        this.id = id;
        this.name = name;
        this.mp3 = mp3;
        this.price = price;
        this.img = img;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
