// Stand-in for the app's API server, which can't be had: the catalogue it serves, read from catalogue.json.
package mn.gmobile.doremi.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Artists, categories, songs and featured rows, in the file's order. */
public class Catalogue {
    final List<JSONObject> artists, categories, songs, featured;

    public Catalogue(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        artists = list(o.getJSONArray("artists"));
        categories = list(o.getJSONArray("categories"));
        songs = list(o.getJSONArray("songs"));
        featured = list(o.getJSONArray("featured"));
    }

    /** The catalogue.json on the class path. */
    public static Catalogue load() throws IOException, JSONException {
        InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
        if (in == null) throw new IOException("catalogue.json is not on the class path");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new Catalogue(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONObject byId(List<JSONObject> l, int id) {
        for (JSONObject o : l) if (o.optInt("id") == id) return o;
        return null;
    }

    JSONObject song(int id) { return byId(songs, id); }
    JSONObject artist(int id) { return byId(artists, id); }
    JSONObject category(int id) { return byId(categories, id); }

    boolean inCategory(JSONObject song, int category) {
        JSONArray c = song.optJSONArray("categories");
        for (int i = 0; c != null && i < c.length(); i++) if (c.optInt(i) == category) return true;
        return false;
    }

    List<JSONObject> songsOf(int category) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : songs) if (inCategory(s, category)) l.add(s);
        return l;
    }

    /** An artist as answers give it: artist_id, artist_name, artist_artwork. */
    JSONObject artistAnswer(JSONObject a) throws JSONException {
        return new JSONObject().put("artist_id", a.getInt("id")).put("artist_name", a.getString("name"))
                .put("artist_artwork", a.getString("artwork"));
    }

    /** A song as answers give it, with its artist. */
    JSONObject songAnswer(JSONObject s) throws JSONException {
        String price = s.getString("price");
        return new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name")).put("price", price)
                .put("url", s.getString("url")).put("code", s.getString("code"))
                .put("purchase_type", "0".equals(price) ? 0 : 1)
                .put("artist", artistAnswer(artist(s.getInt("artist"))));
    }
}
