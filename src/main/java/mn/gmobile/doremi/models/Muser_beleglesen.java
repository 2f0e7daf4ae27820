package mn.gmobile.doremi.models;

import java.util.List;

public class Muser_beleglesen extends Mmusic_new {
    public List<Muser_beleglesenContacts> d;

    public Muser_beleglesen(int artist_id,String number, String url, String duuchin, String gurav, String type, List<Muser_beleglesenContacts> contacts) {
        super(artist_id, number, url, duuchin, gurav, type, false);
        this.d = contacts;
    }

    public List<Muser_beleglesenContacts> getD() {
        return d;
    }

    public void setD(List<Muser_beleglesenContacts> contacts) {
        this.d = contacts;
    }
}
