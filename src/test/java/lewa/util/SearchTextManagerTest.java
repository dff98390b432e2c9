/*
 * Checks SearchTextManager's word lookups, online through a stub proxy server started before each
 * test and offline, with ranges packed into a long by TextUtils. The online sync and offline
 * results index into the trimmed text, while resolveNumAndEmail indexes the text as given. The
 * manager is a singleton obtained in setUp.
 */
package lewa.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ProxyServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTextManagerTest {
    private SearchTextManager manager;

    @Before
    public void setUp() throws Exception {
        ProxyServer.start();
        manager = SearchTextManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Cuts out the range a packed long holds, with the start inclusive and the end exclusive.
     */
    private static String word(String text, long range) {
        return text.substring(TextUtils.unpackRangeStartFromLong(range), TextUtils.unpackRangeEndFromLong(range));
    }

    @Test
    public void onlineSyncGivesTheRangeOfTheServersWordInTheTrimmedText() {
        String text = "  The quick brown fox jumps over the lazy dog near the river bank";
        // Offset 30 lies inside "over" both in the string as given (28 to 32) and in the trimmed
        // string (26 to 30).
        long range = manager.searchTextOnlineSync(text, 30);
        assertEquals("over", word(text.trim(), range));

        // Text with no word gives the packed range -1, -1.
        assertEquals(TextUtils.packRangeInLong(-1, -1), manager.searchTextOnlineSync("  ...   ", 4));
    }

    @Test
    public void onlineAsyncHandsTheWordToTheListener() throws Exception {
        String[] got = new String[1];
        int[] at = new int[3];
        // In "hello wide world", offset 8 falls in "wide", which starts at 6, the index the
        // listener gets; x and y are passed through unchanged.
        manager.searchTextOnlineAsync(7, 9, "hello wide world", 8, (x, y, sWord, iIndex) -> {
            got[0] = sWord;
            at[0] = x;
            at[1] = y;
            at[2] = iIndex;
        });
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("wide", got[0]);
        assertEquals(7, at[0]);
        assertEquals(9, at[1]);
        assertEquals(6, at[2]);

        // two searches at once: each listener gets its own word
        String[] words = new String[2];
        // Offsets 5 and 9 fall in "green" and "three"; each listener must get its own result.
        manager.searchTextOnlineAsync(1, 1, "red green blue", 5, (x, y, sWord, iIndex) -> words[0] = sWord);
        manager.searchTextOnlineAsync(2, 2, "one two three", 9, (x, y, sWord, iIndex) -> words[1] = sWord);
        for (int i = 0; i < 100 && (words[0] == null || words[1] == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("green", words[0]);
        assertEquals("three", words[1]);
    }

    @Test
    public void offlineWordsAndNumberOrEmailRuns() {
        String text = "   call me tomorrow";
        assertEquals("tomorrow", word(text.trim(), manager.searchTextOffline(text, 15)));

        String mail = "mail: bob@example.com, or 138-1234-5678!";
        // The returned runs include the space before them. The run at 30 starts at the space
        // before "or" and stops before the exclamation mark.
        assertEquals(" bob@example.com", word(mail, manager.resolveNumAndEmail(mail, 10)));
        assertEquals(" or 138-1234-5678", word(mail, manager.resolveNumAndEmail(mail, 30)));
        String digits = "1234567890".repeat(4);
        // A 40-digit run yields only 10 to 40, its last thirty characters.
        assertEquals(TextUtils.packRangeInLong(10, 40), manager.resolveNumAndEmail(digits, 30));
    }

    @Test
    public void reduceStringAndBlanks() {
        // Keeps up to 10 characters either side of index 12, clipped to the string, giving 2 to
        // 15; with 3 and 5 the range is 0 to 8.
        assertEquals("cdefghijklmno", manager.reduceString("abcdefghijklmno", 12, 10));
        assertEquals("abcdefgh", manager.reduceString("abcdefghijklmno", 3, 5));
        assertEquals(null, manager.reduceString(null, 3, 5));
        // A space, a tab and a space before the word count as three blanks.
        assertEquals(3, manager.getStartBlankNum(" \t word"));
        assertEquals(0, manager.getStartBlankNum("word "));
    }
}
