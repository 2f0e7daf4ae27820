/*
 * Immutable pair of a number text and a date text, each set by the constructor and read through
 * its getter.
 */
package mn.gmobile.doremi.models;

public class Muser_beleglesenContacts {
    String number;
    String date;

    public Muser_beleglesenContacts(String number, String date) {
        this.number = number;
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }
}
