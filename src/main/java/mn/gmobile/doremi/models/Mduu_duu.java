package mn.gmobile.doremi.models;

public class Mduu_duu extends Mmusic_new {
    String section;
    boolean sect;

    public Mduu_duu(int artist_id,String number, String url, String duuchin, String gurav, String type, String section, boolean sect) {
        super(artist_id, number, url, duuchin, gurav, type, false);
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
