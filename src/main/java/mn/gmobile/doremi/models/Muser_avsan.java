/*
 * An Mmusic_new with a list of Muser_settings; its constructor takes img last but passes it to the
 * parent first, and always starts with playing false.
 */
package mn.gmobile.doremi.models;

import java.util.List;

public class Muser_avsan extends Mmusic_new {
    List<Muser_settings> settings;

    public Muser_avsan(int id, String title, String name, String price, String mp3, String img, List<Muser_settings> settings) {
        super(id, img, title, name, price, mp3, false);
        this.settings = settings;
    }

    public List<Muser_settings> getSettings() {
        return settings;
    }
}
