/*
 * Extends the Mmusic_new item data with a section string and a sect flag, passing all shared
 * values up to the parent constructor.
 */
package mn.gmobile.doremi.models;

public class Mduu_duu extends Mmusic_new {
    String section;
    boolean sect;

    public Mduu_duu(int id, String img, String title, String name, String price, String mp3, String section, boolean sect) {
        // The last parent argument is fixed to false for every Mduu_duu.
        super(id, img, title, name, price, mp3, false);
        this.section = section;
        this.sect = sect;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public boolean isSect() {
        return sect;
    }

    public void setSect(boolean sect) {
        this.sect = sect;
    }
}
