/*
 * Tests the search screen opened from the home tab's search box. keyboardSearch fires the IME
 * search action and buttonSearch taps the right-hand button; both settle before the rows are read.
 * results renders the result rows through HomeTest.companies as a list string, compared with
 * BAOZHU or RIJIE. The history lives in SPUtil's search tag as a comma-joined list, newest first,
 * and is cleared to null.
 */
package com.peldavo.getwork;

import static com.peldavo.getwork.HomeTest.companies;
import static com.peldavo.getwork.HomeTest.openHome;
import static com.peldavo.getwork.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.getwork.activity.SearchActivity;
import com.peldavo.getwork.util.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search from the home tab, by keyboard, by button and from the history. */
public class SearchTest extends AppTest {
    /**
     * Expected company names, in result order, for 包住 and, below, for 日结.
     */
    static final String BAOZHU = "[太原富力电子厂, 并州食品有限公司, 汾河汽配厂, 迎泽酒店, 小店区家电厂, 尖草坪纺织厂]";
    static final String RIJIE = "[晋阳物流园, 太原会展中心]";

    static SearchActivity openSearch() {
        tap(openHome().findViewById(R.id.tv_search));
        return follow(SearchActivity.class);
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void keyboardSearch(SearchActivity s, String keyword) {
        EditText et = (EditText) s.findViewById(R.id.et_search);
        et.setText(keyword);
        et.requestFocus();
        shadowOf(s).setCurrentFocus(et); // Robolectric keeps the focused view apart from the view tree
        // The search action goes through the field's editor-action handling, just as the
        // keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    static void buttonSearch(SearchActivity s, String keyword) {
        type(s, R.id.et_search, keyword);
        click(s, R.id.tv_right);
        settle();
    }

    static String results(SearchActivity s) {
        return companies((ListView) s.findViewById(R.id.lv)).toString();
    }

    @Test
    public void searchByKeyboardAndButtonEmptyKeywordHintsAndPullUpKeepsTheRows() {
        SearchActivity s = openSearch();
        keyboardSearch(s, "");
        buttonSearch(s, "");
        // Each empty keyword shows "内容为空", so the two tries leave two toasts and no search.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("内容为空", toast());

        keyboardSearch(s, "包住");
        assertEquals(BAOZHU, results(s));
        // Pulling up on 包住's six results adds and drops nothing.
        HomeTest.drag(s.findViewById(R.id.refresh_view), -300);
        assertEquals(BAOZHU, results(s));
        buttonSearch(s, "日结");
        assertEquals(RIJIE, results(s));
    }

    @Test
    public void historyKeepsEachSearchSearchesAgainFromATagAndClears() {
        SearchActivity s = openSearch();
        keyboardSearch(s, "包住");
        buttonSearch(s, "日结");
        // The newer keyword comes first in the stored history.
        assertEquals("日结,包住", SPUtil.getInstance().getSearchTag());

        s = openSearch();
        ViewGroup tags = (ViewGroup) s.findViewById(R.id.tagflowlayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("包住", ((TextView) tags.getChildAt(1)).getText().toString());
        // Tapping the older tag searches again but leaves the history order unchanged.
        tap(tags.getChildAt(1));
        settle();
        assertEquals(BAOZHU, results(s));
        assertEquals("日结,包住", SPUtil.getInstance().getSearchTag());

        click(s, R.id.tv_clear);
        assertEquals(0, tags.getChildCount());
        // Clearing removes the stored value entirely, and the next search starts a new one-entry
        // history.
        assertNull(SPUtil.getInstance().getSearchTag());
        keyboardSearch(s, "临时工");
        assertEquals("临时工", SPUtil.getInstance().getSearchTag());
    }
}
