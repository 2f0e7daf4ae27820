/*
 * Holds process-wide state for the app. This includes a Volley request queue that is created on
 * first use, cached song lists with their boolean flags, and the login, key, number and page
 * values, plus helpers for a timestamp, a device id and connectivity. onCreate stores the
 * singleton that getInstance returns, and it installs a new default hostname verifier for
 * HttpsURLConnection. Other classes reach these members through getInstance. Only getInstance is
 * synchronized, and the fields themselves are plain, unsynchronized state.
 */
package mn.gmobile.doremi;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import mn.gmobile.doremi.models.Mmelody_header;
import mn.gmobile.doremi.models.Mmusic_angilal;
import mn.gmobile.doremi.models.Mmusic_new;
import mn.gmobile.doremi.models.Mmusic_ontsloh;
import mn.gmobile.doremi.models.Mmusic_top;

public class APP extends Application {
    public static final String TAG = APP.class.getSimpleName();

    /**
     * Stays null until the first getRequestQueue call, which is why cancelPendingRequests checks
     * for null.
     */
    private RequestQueue mRequestQueue;
    String key;
    private String page;
    /**
     * These lists are stored and returned by reference through the accessors, so every caller
     * shares the same list object.
     */
    public List<Mmusic_ontsloh> listFeatured;
    public List<Mmusic_new> listNew;
    public List<Mmelody_header> listHeader;
    public List<Mmusic_top> listUnegui;
    public List<Mmusic_top> listShildeg;
    public List<Mmusic_angilal> listAngilal;
    public List<Mmusic_angilal> listAngilalFeatured;
    public List<Mmusic_angilal> listAngilalOther;
    /**
     * Plain flags that default to false until a setter runs, read and written only through the
     * accessors below.
     */
    boolean songNew,songHeader,songTop,songFeatured, songFree, songGenre,playing;
    /**
     * Static so that any class can reach the running Application, assigned in onCreate.
     */
    private static APP mInstance;
    boolean login;
    boolean doremi;
    private String number;

    public String getNumber() {
        return number;
    }

    public List<Mmusic_angilal> getListAngilalFeatured() {
        return listAngilalFeatured;
    }

    public void setListAngilalFeatured(List<Mmusic_angilal> listAngilalFeatured) {
        this.listAngilalFeatured = listAngilalFeatured;
    }

    public boolean isDoremi() {
        return doremi;
    }

    public void setDoremi(boolean doremi) {
        this.doremi = doremi;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<Mmusic_ontsloh> getListFeatured() {
        return listFeatured;
    }

    public void setListFeatured(List<Mmusic_ontsloh> listFeatured) {
        this.listFeatured = listFeatured;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Mmusic_new> getListNew() {
        return listNew;
    }

    public void setListNew(List<Mmusic_new> listNew) {
        this.listNew = listNew;
    }

    public List<Mmelody_header> getListHeader() {
        return listHeader;
    }

    public List<Mmusic_angilal> getListAngilal() {
        return listAngilal;
    }

    public void setListAngilal(List<Mmusic_angilal> listAngilal) {
        this.listAngilal = listAngilal;
    }

    public List<Mmusic_angilal> getListAngilalOther() {
        return listAngilalOther;
    }

    public void setListAngilalOther(List<Mmusic_angilal> listAngilalOther) {
        this.listAngilalOther = listAngilalOther;
    }

    public void setListHeader(List<Mmelody_header> listHeader) {
        this.listHeader = listHeader;
    }

    public List<Mmusic_top> getListUnegui() {
        return listUnegui;
    }

    public void setListUnegui(List<Mmusic_top> listUnegui) {
        this.listUnegui = listUnegui;
    }

    public List<Mmusic_top> getListShildeg() {
        return listShildeg;
    }

    public void setListShildeg(List<Mmusic_top> listShildeg) {
        this.listShildeg = listShildeg;
    }

    public boolean isSongNew() {
        return songNew;
    }

    public void setSongNew(boolean songNew) {
        this.songNew = songNew;
    }

    public boolean isSongHeader() {
        return songHeader;
    }

    public void setSongHeader(boolean songHeader) {
        this.songHeader = songHeader;
    }

    public boolean isSongTop() {
        return songTop;
    }

    public void setSongTop(boolean songTop) {
        this.songTop = songTop;
    }

    public boolean isSongFeatured() {
        return songFeatured;
    }

    public void setSongFeatured(boolean songFeatured) {
        this.songFeatured = songFeatured;
    }

    public boolean isSongFree() {
        return songFree;
    }

    public void setSongFree(boolean songFree) {
        this.songFree = songFree;
    }

    public boolean isSongGenre() {
        return songGenre;
    }

    public void setSongGenre(boolean songGenre) {
        this.songGenre = songGenre;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already works for anything that runs after this point.
        mInstance = this;
//SSL sertifikat
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                // Only this one fixed hostname fails verification, and every other hostname gets
                // the previous default's verdict. The setter is process-wide, so this applies to
                // every later HttpsURLConnection that doesn't set its own verifier.
                if (hostname.equalsIgnoreCase("www.asdasdad.com"))
                    return false;
                else
                    return defaultVerifier.verify(hostname, session);
            }
        });
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized APP getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context rather than an Activity, so the queue lives as
            // long as the process.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
    /**
     * The tag is what cancelPendingRequests matches on. A null or empty tag falls back to the
     * class TAG, the same tag the one-argument overload uses.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If the queue was never created there is nothing to cancel, so none is created just for
        // this call.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
    public String date() {
        SimpleDateFormat sdf;
        // Hour, minute and second are separated by hyphens rather than colons, so 14:05:09 becomes
        // 14-05-09. A new formatter is made on each call because SimpleDateFormat instances are
        // not thread-safe.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date date = new Date();
        return sdf.format(date);
    }
    public String imei() {
        // The result is the fixed prefix followed by the Settings.Secure.ANDROID_ID value, not a
        // hardware IMEI.
        return "android_mobile_" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives false. A
        // network that is still connecting counts as online.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
