/*
 * Finds the word or token around a character position in text by offline segmentation, by a
 * blocking or asynchronous HTTP post, or by a local scan for number and email characters. The
 * instance is a lazily created singleton, and each getInstance call replaces the weakly held
 * context that every lookup reads. When that context has been collected, the synchronous and
 * offline lookups return the (-1, -1) range. Those methods pack start and end into one long with
 * TextUtils.packRangeInLong, while the asynchronous search passes the server's word and index to a
 * listener.
 */
package lewa.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fingersearch.offlinewordselection.OfflineWordSelection;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchTextManager {

    /**
     * A weak reference does not keep the caller's Context alive, so every use checks get() for
     * null first.
     */
    private static WeakReference<Context> mContextRef;
    private static Context mContext;
    private static SearchTextManager searchTextManager = null;
    private SearchTextOnlineListener listener;
    private int x;
    private int y;
    /**
     * sOffset is the half-width of the window searchTextOnlineSync posts; numOffset is the
     * half-width resolveNumAndEmail scans.
     */
    private static final int sOffset = 10;
    private static final int numOffset = 20;
    /**
     * The packed (-1, -1) range is the result whenever no answer is available.
     */
    private static final int defaultStart = -1;
    private static final int defaultEnd = -1;
    private static String SEARCH_URL = "http://finger.soso.com/finger_search/finger_search.php";

    private SearchTextManager() {
    }

    public static SearchTextManager getInstance(Context context) {
        if (searchTextManager == null) {
            searchTextManager = new SearchTextManager();
        }
        mContextRef = new WeakReference<Context>(context);
        return searchTextManager;
    }

    public interface SearchTextOnlineListener {
        void setSelect(int x, int y, String sWord, int iIndex);
    }

    /**
     * Stores x, y and listener on the singleton just long enough for the new SearchTextOnline to
     * copy them. The whole string is posted, not a window around index.
     */
    public void searchTextOnlineAsync(int x, int y, String str, int index,
            SearchTextOnlineListener listener) {
        this.x = x;
        this.y = y;
        this.listener = listener;
        SearchTextOnline searchAsync = new SearchTextOnline();
        // Each search posts its own parameters.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sText", str);
        paramsMap.put("iIndex", String.valueOf(index));
        searchAsync.execute(paramsMap);
    }

    public long searchTextOffline(String datastr, int index) {
        // index is reduced by the leading blanks so that it still points at the same character
        // after trim().
        int blankNum = getStartBlankNum(datastr);
        return mContextRef.get() != null ? OfflineWordSelection
                .selectWordsSmart(mContextRef.get(), datastr.trim(), index - blankNum)
                : TextUtils.packRangeInLong(defaultStart, defaultEnd);
    }

    public long searchTextOnlineSync(String datastr, int index) {
        long mPackRangeInLong = TextUtils.packRangeInLong(defaultStart,
                defaultEnd);
        try {
            Map<String, String> paramsMap = new HashMap<String, String>();
            int blankNum = getStartBlankNum(datastr);
            datastr = datastr.trim();
            // Example: two leading blanks and index 30 give trimmedIndex 28. The window is trimmed
            // text [18, 38), and the index sent is 10.
            int trimmedIndex = index - blankNum;// need take the string offset
            int start = (trimmedIndex - sOffset) <= 0 ? 0 : trimmedIndex - sOffset;
            String desStr = reduceString(datastr, trimmedIndex, sOffset);
            index = trimmedIndex - start;
            if (desStr != null) {
                paramsMap.put("sText", desStr);
            }
            paramsMap.put("iIndex", String.valueOf(index));
            if (mContextRef.get() != null) {
                String jsonStr = SousouUtils.httpPost(mContextRef.get(),
                        SEARCH_URL, paramsMap);
                if (jsonStr != null) {
                    JSONObject js = new JSONObject(String.valueOf(jsonStr));
                    String sWord = null;
                    int iIndex = 0;

                    if (js.has("sWord"))
                        sWord = js.getString("sWord");
                    if (js.has("iIndex"))
                        iIndex = js.getInt("iIndex");
                    // The server's iIndex is relative to the posted window, so adding start maps
                    // it back to the trimmed text; the end adds the word's length.
                    int x = iIndex + start;
                    int y = x + sWord.length();
                    mPackRangeInLong = TextUtils.packRangeInLong(x, y);
                }
            } else {
                mPackRangeInLong = TextUtils.packRangeInLong(defaultStart,
                        defaultEnd);
            }
        } catch (Exception e) {
            // Any failure falls back to (-1, -1). This includes a JSON parse error, or a missing
            // sWord that stays null so length() throws.
            mPackRangeInLong = TextUtils.packRangeInLong(defaultStart,
                    defaultEnd);
        }
        return mPackRangeInLong;
    }

    /**
     * The copies are made when the task is built, so a later searchTextOnlineAsync call that
     * overwrites the singleton's fields does not redirect an earlier task's result.
     */
    private class SearchTextOnline extends AsyncTask<Object, Void, Object> {
        // The listener and coordinates of the search that started this task.
        private final SearchTextOnlineListener listener = SearchTextManager.this.listener;
        private final int x = SearchTextManager.this.x;
        private final int y = SearchTextManager.this.y;

        @Override
        @SuppressWarnings("unchecked")
        protected Object doInBackground(Object... params) {
            return mContextRef.get() != null ? SousouUtils.httpPost(
                    mContextRef.get(), SEARCH_URL, (Map<String, String>) params[0]) : null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // A null response becomes the string "null", which JSONObject rejects, so the
                // catch skips the listener. A missing key instead passes sWord as null or iIndex
                // as 0.
                JSONObject js = new JSONObject(String.valueOf(result));
                String sWord = null;
                int iIndex = 0;
                if (js.has("sWord"))
                    sWord = js.getString("sWord");
                if (js.has("iIndex"))
                    iIndex = js.getInt("iIndex");
                listener.setSelect(x, y, sWord, iIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    // get the blank string offset on the start of the string
    public int getStartBlankNum(String str) {
        int temp = 0;
        StringBuffer string = new StringBuffer(str);
        for (int i = 0; i < string.length(); i++) {
            // Character.isSpace matches space, tab, newline, form feed and carriage return; the
            // first other character ends the count, and an empty string gives 0.
            if (Character.isSpace(string.charAt(i))) {
                temp++;
            } else {
                break;
            }
        }
        return temp;
    }

    /**
     * Returns the substring [max(0, index - soffset), min(length, index + soffset)), or null for
     * null str. Example: length 15, index 5 and soffset 10 give [0, 15).
     */
    public String reduceString(String str, int index, int soffset) {
        String reduced = null;
        int length;
        if (str != null) {
            length = str.length();
            int start = (index - soffset) <= 0 ? 0 : index - soffset;
            int end = (index + soffset) >= length ? length : index + soffset;
            reduced = str.substring(start, end);
        }
        return reduced;
    }

    public long resolveNumAndEmail(String datastr, int index) {
        int spteStartN = defaultStart;
        int spteEndM = defaultEnd;
        int blankNum = getStartBlankNum(datastr);
        datastr = datastr.trim();
        int trimmedIndex = index - blankNum;// need take the string offset
        int start = (trimmedIndex - numOffset) <= 0 ? 0 : trimmedIndex - numOffset;
        String desStr = reduceString(datastr, trimmedIndex, numOffset);
        index = trimmedIndex - start;
        // Every character that is not a digit, hyphen, whitespace, ASCII letter, '@' or '.'
        // becomes ';', which splits the window into candidate numbers and addresses.
        desStr = desStr.replaceAll("[^0-9\\-\\sa-zA-Z@.]", ";");
        if (desStr.contains(";")) {
            String[] pieces = desStr.split(";");
            int temp = 0;
            for (int j = 0; j < pieces.length; j++) {
                spteStartN = temp + start;
                temp += pieces[j].length() + 1;// +1 too sign the separator ";"
                if (temp >= index + 1) {// if index is the ";",now consider it
                                        // is smiler to the previous sentence
                                        // end offset,so the case is ok
                    spteEndM = spteStartN + pieces[j].length();
                    break;
                }
            }
            return TextUtils.packRangeInLong(spteStartN, spteEndM);
        }
        // Without any separator, the whole window counts as one token.
        return TextUtils.packRangeInLong(start, start + desStr.length());
    }
}
