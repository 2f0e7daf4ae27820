/*
 * Plain data holder for one settings record tied to a tone. It holds four ints (tone id, settings
 * type, settings id and time type) and the number, start and end strings, each with a getter and a
 * setter. No value is checked, so any int, and null for the strings, is kept exactly as passed.
 */
package mn.gmobile.doremi.models;

public class Muser_settings {
    int tone_id;
    int settingsType;
    int settingsID;
    int timeType;
    String number;
    String start;
    String end;

    /**
     * The strings arrive in the order start, end, number, not in field order; for example new
     * Muser_settings(1, 2, 3, 4, "a", "b", "c") stores start "a", end "b" and number "c", so
     * swapping arguments silently mixes these fields up.
     */
    public  Muser_settings(int tone_id,int settingsType,int settingsID,int timeType,String start,String end,String number){
        this.tone_id = tone_id;
        this.settingsType = settingsType;
        this.settingsID = settingsID;
        this.timeType = timeType;
        this.start = start;
        this.end = end;
        this.number = number;
    }

    public int getTone_id() {
        return tone_id;
    }

    public void setTone_id(int tone_id) {
        this.tone_id = tone_id;
    }

    public int getSettingsType() {
        return settingsType;
    }

    public void setSettingsType(int settingsType) {
        this.settingsType = settingsType;
    }

    public int getSettingsID() {
        return settingsID;
    }

    public void setSettingsID(int settingsID) {
        this.settingsID = settingsID;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
