/*
 * Adds a list of Muser_beleglesenContacts to the Mmusic_new item fields. The list reference is
 * stored as given, so later changes the caller makes to that list show here.
 */
package mn.gmobile.doremi.models;

import java.util.List;

public class Muser_beleglesen extends Mmusic_new {
    public List<Muser_beleglesenContacts> contacts;

    public Muser_beleglesen(int id, String img, String title, String name, String price, String mp3, List<Muser_beleglesenContacts> contacts) {
        super(id, img, title, name, price, mp3, false);
        this.contacts = contacts;
    }

    public List<Muser_beleglesenContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<Muser_beleglesenContacts> contacts) {
        this.contacts = contacts;
    }
}
