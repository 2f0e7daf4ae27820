/*
 * Immutable holder for one entry with an id, a name, a genre text and a picture address, each set
 * once by the constructor and read through its getter.
 */
package mn.gmobile.doremi.models;

public class Mmusic_ontsloh {
    int id;
    String name;
    String genre;
    String img;

    public Mmusic_ontsloh(int id, String name, String genre, String img) {
        this.id = id;
        this.name = name;
        this.genre = genre;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGenre() {
        return genre;
    }

    public String getImg() {
        return img;
    }
}
