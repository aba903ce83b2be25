/*
 * Checks BaseDataSet's basketball data with hand-built caret-separated records. Lqchange applies
 * live update strings and reports whether any row changed. liveLqMatchOrder orders the live
 * matches, and lqMatchList picks finished or upcoming matches by lqSelid, skipping hidden leagues.
 * Every call reads the same ds instance the test fills, so each test sets up state first and calls
 * the method second.
 */
package com.fenriza.fb.base;

import android.graphics.Color;

import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.bean.Lqleague;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The basketball part of the scores store: lqchangeapp.txt replies, the live order and the league filter. */
@RunWith(RobolectricTestRunner.class)
public class BaseDataSetLqTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty store.
     */
    private final BaseDataSet ds = new BaseDataSet();

    private static BsMatch match(int mid, int lid, String time, String odds) {
        // Only mid, league, start time and odds vary. The rest is a fixed third-quarter match at
        // 78-81 with set quarter scores, so an update that repeats those fields changes nothing.
        return new BsMatch(mid + "^" + lid + "^#1d428a^" + time + "^3^ 05:12^H^A^78^81^" + odds + "^^^^^28^25^24^30^26^27^^^^");
    }

    private static String mids(List<?> list) {
        StringBuilder b = new StringBuilder();
        // The lists hold either BsMatch or BsMatchSc. Any other type fails the cast.
        for (Object m : list) b.append(m instanceof BsMatch ? ((BsMatch) m).mid : ((BsMatchSc) m).mid).append(' ');
        return b.toString().trim();
    }

    @Test
    public void lqchangeAppliesRecordsByMidAndTellsWhenARowChanged() {
        BsMatch lakers = match(2001, 1, "20261217231510", "-3.5"), canton = match(2004, 2, "20261218193500", "");
        ds.lqLive.put(2001, lakers);
        ds.lqLive.put(2004, canton);
        // Nothing new, an unknown mid, a short record: no redraw
        assertFalse(ds.Lqchange("{\"con\":\"2001^3^ 05:12^78^81^^28^25^24^30^26^27^^^^^-3.5"
                + "!9999^4^ 01:00^1^1^^^^^^^^^^^^-1!2001^4^ 01:00^90\"}"));
        // Records in con are split by "!". None of the three may touch the known match, so hscore
        // stays 78.
        assertEquals("78", lakers.hscore);

        assertTrue(ds.Lqchange("{\"con\":\"2001^4^ 10:00^84^81^^28^25^24^30^26^27^31^^^^-3.5\"}"));
        assertEquals("第4节 10:00|84|81|31", lakers.statusStr + "|" + lakers.hscore + "|" + lakers.gscore + "|" + lakers.gs4);
        // setBgColor gives yellow once for a score that has just changed, then 0 on the next call.
        // gscore did not change, so it gives 0.
        assertEquals(Color.YELLOW, lakers.setBgColor("hscore"));
        assertEquals(0, lakers.setBgColor("hscore"));
        assertEquals(0, lakers.setBgColor("gscore"));

        // A changed line alone is a change, and so is a line opening on a match that had none
        assertTrue(ds.Lqchange("{\"con\":\"2001^^^^^^28^25^24^30^26^27^31^^^^-4.5\"}"));
        assertEquals("让-4.5", lakers.odds);
        // Empty score fields leave the old score in place instead of blanking it.
        assertEquals("84", lakers.hscore);
        // Match 2004 had empty odds. A record with only the odds filled still counts as a change,
        // and the value gets the 让 prefix.
        assertTrue(ds.Lqchange("{\"con\":\"2004^^^^^^^^^^^^^^^^-2.5\"}"));
        assertEquals("让-2.5", canton.odds);

        // Half time has no suffix: the label follows the new status
        assertTrue(ds.Lqchange("{\"con\":\"2001^50^^84^81^^28^25^24^30^26^27^31^^^^-4.5\"}"));
        assertEquals("中场", lakers.statusStr);
    }

    @Test
    public void pagesListOnlyShownLeaguesLiveInStartOrder() {
        Map<Integer, Lqleague> leagues = new HashMap<>();
        leagues.put(1, new Lqleague("NBA^1^1^#1d428a"));
        leagues.put(2, new Lqleague("CBA^2^1^#d0102e"));
        leagues.get(2).isshow = false;
        ds.setLqLeaLive(leagues);
        ds.lqmatch.add(match(2003, 1, "20261218080000", ""));
        ds.lqmatch.add(match(2002, 2, "20261217233800", ""));
        ds.lqmatch.add(match(2005, 7, "20261217120000", ""));
        ds.lqmatch.add(match(2001, 1, "20261217231510", ""));
        // League 2 is hidden, so 2002 is dropped. League 7 has no entry in the map and is still
        // listed. The rest come earliest start first: 2005, 2001, 2003.
        assertEquals("2005 2001 2003", mids(ds.liveLqMatchOrder()));

        ds.lqmatchOver.add(new BsMatchSc("2011^1^-1^20261217083000^H^A^110^115"));
        ds.lqmatchOver.add(new BsMatchSc("2012^2^-1^20261216193500^H^A^98^95"));
        ds.lqmatchNext.add(new BsMatchSc("2022^2^0^20261219193500^H^A^^"));
        ds.lqmatchNext.add(new BsMatchSc("2021^1^0^20261219083000^H^A^^"));
        // lqSelid 3002 selects the finished list and 3003 the upcoming one. While league 2 is
        // hidden, only league 1's match shows.
        ds.lqSelid = 3002;
        assertEquals("2011", mids(ds.lqMatchList()));
        ds.lqSelid = 3003;
        assertEquals("2021", mids(ds.lqMatchList()));
        leagues.get(2).isshow = true;
        // Once league 2 is shown, both upcoming matches return in the order they were added, not
        // by start time.
        assertEquals("2022 2021", mids(ds.lqMatchList()));
    }
}
