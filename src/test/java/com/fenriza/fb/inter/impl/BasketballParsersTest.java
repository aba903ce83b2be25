/*
 * Feeds fixed basketball replies through BasketballPresenterImpl and checks what its parsers
 * build: leagues with colours and match counts, and matches with status labels, scores, odds and
 * start times. It covers both the live layout (setData) and the results/schedule layout
 * (setDataSc). A recording view counts every callback, so the same fields also show how many
 * replies reached the view and whether they succeeded. The last test sends HTTP 500 replies to
 * each callback adapter to show that failures still reach the view.
 */
package com.fenriza.fb.inter.impl;

import android.view.View;
import android.widget.TextView;

import com.fenriza.fb.R;
import com.fenriza.fb.adapter.BasketballScAdapter;
import com.fenriza.fb.bean.BsMatch;
import com.fenriza.fb.bean.BsMatchSc;
import com.fenriza.fb.inter.interView.BasketballView;
import com.fenriza.fb.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The lqapp.txt and lq_re/lq_sc replies as BasketballPresenterImpl parses them. */
@RunWith(RobolectricTestRunner.class)
public class BasketballParsersTest {
    /**
     * Each success adds 1 and each failure adds 100, so one number counts both kinds: 200 means
     * two failed replies and no successful one.
     */
    private int told;
    private String polled = "";
    /**
     * JUnit builds a new test object for each test method, so every test starts with a fresh
     * presenter and zeroed counters.
     */
    private final BasketballPresenterImpl presenter = new BasketballPresenterImpl(new BasketballView() {
        @Override
        public void onBasketballLive(boolean isSuccess, BasketballPresenterImpl p) {
            told += isSuccess ? 1 : 100;
        }

        @Override
        public void onLqChange(String result) {
            polled += result;
        }
    });

    @Test
    public void liveReplyGivesLeaguesMatchesAndTheirLabels() {
        // The reply's con holds a leagues section and a matches section split by $; records are
        // split by ! and fields by ^. A league's fourth field is its colour. Without one, the
        // colour comes from UIHelper.arrColor at the league id, and a three-digit colour doubles
        // each digit.
        presenter.setData("{\"con\":\"NBA^1^1^#1d428a!CBA^2^1!Euro^3^1^#1a2"
                + "$2001^1^#1d428a^20261217231510^3^ 05:12^\\u6e56\\u4eba^勇士^78^81^-3.5^^^^^28^25^24^30^26^27^^^^"
                + "!2002^2^#d0102e^20261217233800^50^^北京^上海^55^49^^^^^^30^22^25^27^^^^^^"
                + "!2003^1^#1d428a^20261218080000^6^^凯尔特人^雄鹿^120^118^-4.5^^^^^30^25^27^28^26^29^27^26^10^8"
                + "!2004^9^#d0102e^20261218193500^^^广东^辽宁^^^-2.5^^^^^^^^^^^^^^\"}");
        // One parsed reply gives one successful callback.
        assertEquals(1, told);
        assertEquals("#1d428a", presenter.getLea().get(1).color);
        assertEquals(UIHelper.arrColor[2], presenter.getLea().get(2).color);
        assertEquals("#11aa22", presenter.getLea().get(3).color);
        // tj counts a league's matches in the reply: league 1 has 2001 and 2003.
        assertEquals(2, presenter.getLea().get(1).tj);
        assertEquals(1, presenter.getLea().get(2).tj);
        // The third league has no match yet is still one of the three live leagues.
        assertEquals(3, presenter.getLeaLive().size());

        List<BsMatch> m = presenter.getMatch();
        assertEquals(4, m.size());
        BsMatch lakers = m.get(0);
        // Status 3 with the clock field " 05:12" becomes the period label followed by the clock;
        // the odds -3.5 gain the 让 prefix.
        assertEquals("第3节 05:12", lakers.statusStr);
        assertEquals("湖人", lakers.hometeam);
        assertEquals("让-3.5", lakers.odds);
        // get_start_time keeps HH:mm of the 14-digit stamp: 20261217231510 gives 23:15.
        assertEquals("23:15", lakers.get_start_time());
        // The empty tail of the joined string shows that blank quarter fields stay empty strings
        // rather than null.
        assertEquals("78|81|28|25|24|30|27|26||", String.join("|", lakers.hscore, lakers.gscore, lakers.hs1, lakers.gs1,
                lakers.hs2, lakers.gs2, lakers.hs3, lakers.gs3, lakers.hs4, lakers.gs4));
        // The match holds the very league object that getLea maps, not an equal copy.
        assertSame(presenter.getLea().get(1), lakers.lea);
        assertEquals("中场", m.get(1).statusStr);
        // An empty odds field leaves odds null.
        assertNull(m.get(1).odds);
        // Status 6 gives the overtime label, and the record's last two fields fill the
        // fifth-period scores.
        assertEquals("2'OT", m.get(2).statusStr);
        assertEquals("8|10", m.get(2).hs5 + "|" + m.get(2).gs5);
        // An empty status is a match not started; an unknown league still lists the match
        assertEquals(0, m.get(3).status);
        assertEquals("未开", m.get(3).statusStr);
        assertNull(m.get(3).lea);

        // With a middle section the matches come from the third; the lists start afresh
        presenter.setData("{\"con\":\"CBA^2^1^#d0102e$2026-12-17$2002^2^#d0102e^20261217233800^-1^^北京^上海^99^90^^^^^^^^^^^^^^^\"}");
        assertEquals(1, presenter.getMatch().size());
        assertEquals("完", presenter.getMatch().get(0).statusStr);
        // tj is 1, not 2, because the counts are rebuilt with the map rather than added to.
        assertEquals(1, presenter.getLea().size());
        assertEquals(1, presenter.getLea().get(2).tj);
    }

    @Test
    public void resultAndScheduleRepliesHaveTheirOwnLayout() {
        // Results and schedule records read mid^lid^status^time^home^away^hscore^gscore, with no
        // colour or clock. Status -1 is finished, empty is not started and -4 is cancelled.
        presenter.setDataSc("{\"con\":\"NBA^1^1^#1d428a$2011^1^-1^20261217083000^火箭^掘金^110^115"
                + "!2021^1^^20261219083000^湖人^太阳^^!2031^5^-4^20261219083000^A^B^^\"}");
        assertEquals(1, told);
        List<BsMatchSc> m = presenter.getMatchSc();
        assertEquals(3, m.size());
        assertEquals("完|火箭|掘金|110|115|08:30", String.join("|", m.get(0).statusStr, m.get(0).hometeam,
                m.get(0).awayteam, m.get(0).hscore, m.get(0).gscore, m.get(0).get_start_time()));
        assertSame(presenter.getLea().get(1), m.get(0).lea);
        assertEquals(2, presenter.getLea().get(1).tj);
        assertEquals(0, m.get(1).status);
        assertEquals("未开", m.get(1).statusStr);
        // A missing score stays an empty string in this layout.
        assertEquals("", m.get(1).hscore);
        assertEquals("取消", m.get(2).statusStr);
        assertNull(m.get(2).lea);

        // a recycled row keeps no league of the match it showed before
        BasketballScAdapter adapter = new BasketballScAdapter(RuntimeEnvironment.getApplication(), m, R.layout.item_basketball_sc);
        // Row 0's view is passed back as convertView for row 2, so the adapter must clear the
        // league name when the match has none.
        View row = adapter.getView(2, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) row.findViewById(R.id.league_name)).getText().toString());
    }

    @Test
    public void errorStatusesReachTheView() {
        Response<ResponseBody> error = Response.error(500, ResponseBody.create(null, ""));
        // onResponse is called directly with a null Call and the 500 reply.
        presenter.new CallBackAdapter().onResponse(null, error);
        presenter.new CallBackAdapterResult(3002).onResponse(null, error);
        presenter.new CallBackAdapterChange().onResponse(null, error);
        // Both list callbacks report failure at 100 each, and the change poll hands the text error
        // to onLqChange.
        assertEquals("200 error", told + " " + polled);
    }
}
