/*
 * Immutable holder for one category entry: an id, a name, a second text kept as too, and a picture
 * address, each set once by the constructor and read through its getter.
 */
package mn.gmobile.doremi.models;

public class Mmusic_angilal {
    int id;
    String name;
    String too;
    String img;

    public Mmusic_angilal(int id, String name, String too, String img) {
        this.id = id;
        this.name = name;
        this.too = too;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToo() {
        return too;
    }

    public String getImg() {
        return img;
    }
}
