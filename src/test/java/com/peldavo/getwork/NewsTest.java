/*
 * Each test signs up its own user through newsTab, which builds MainActivity, switches to the News
 * tab (fList index 1) and waits for the first page. Rows are read by rendering adapter views
 * directly through row, item, titles and texts. Detail and comment screens are reached with
 * openDetail and follow. Comments go through the dialog that comment opens, fills and sends. pull
 * drags the refresh_view layout, and tip reads that layout's header or footer text to tell when a
 * refresh or load-more has ended.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.ZixunCommentActivity;
import com.peldavo.getwork.activity.ZixunDetailActivity;
import com.peldavo.getwork.dialog.ZixunCommentDeleteDialog;
import com.peldavo.getwork.entity.ZiXun;
import com.peldavo.getwork.fragment.ZixunFragment;
import com.peldavo.getwork.util.UserUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The News tab by category with paging and pull to refresh, likes, the article, comments (detail bar,
 * comments page, its bottom bar), the comments page paged, deleting my comment, sharing. Each test uses its own item of the seeded news, since the server lives for the class.
 */
public class NewsTest extends AppTest {

    @Test
    public void newsTabListsEachCategoryPagesAndRefreshes() {
        ZixunFragment tab = newsTab("13900000261", "资讯甲");
        ListView lv = list(tab.getView());
        // The first category lists these four titles in this order.
        assertEquals(Arrays.asList("暑假工报名开始了", "学生打工要签协议", "兼职时间怎么安排", "第一份工资怎么花"), titles(lv));
        // Publish times are shown relative to now, in hours for the first item and days for the
        // second.
        assertEquals("1小时前", text(row(lv, 0), R.id.tv_time));
        assertEquals("2天前", text(row(lv, 1), R.id.tv_time));

        tab.getView().findViewById(R.id.rb_gong).performClick();
        // The switch reloads the list, so the test waits for the other category's first title
        // before comparing all four.
        waitFor("the other category", () -> "太原开发区今年新增岗位三万个".equals(titles(lv).get(0)));
        List<String> gong = Arrays.asList("太原开发区今年新增岗位三万个", "五险一金怎么查", "入职体检注意事项", "如何识别招聘陷阱");
        assertEquals(gong, titles(lv));
        pull(tab.getView(), -400);
        waitFor("load-more to end", () -> "加载成功".equals(tip(tab.getView(), false)));
        // Loading more at the end of the category brings no new item: the footer reports the end
        // and the titles are unchanged.
        assertEquals(gong, titles(lv));

        click(openDetail(lv, 1), R.id.iv_comment);
        ZixunCommentActivity page = follow(ZixunCommentActivity.class);
        comment(page, R.id.ll_say, "刷新后可见");
        View decor = page.getWindow().getDecorView(); // the empty view stands in for the list until then
        // Both a null list and its count are checked, and the wait ends once one comment row is
        // shown.
        waitFor("the comment", () -> list(decor) != null && list(decor).getCount() == 1);
        page.finish();
        // The tab's row still shows 0 comments, because the list is not updated until it
        // refreshes.
        assertEquals("0", text(row(lv, 1), R.id.tv_commentnumber));
        pull(tab.getView(), 400);
        waitFor("the refresh", () -> "刷新成功".equals(tip(tab.getView(), true)));
        assertEquals(gong, titles(lv));
        // After the refresh the same titles remain and row 1 shows the new comment.
        assertEquals("1", text(row(lv, 1), R.id.tv_commentnumber));

        // a tab chosen while the other tab's page is on its way shows its own news only
        tab.getView().findViewById(R.id.rb_xiao).performClick();
        // The second click follows the first without waiting, so the first category's reply may
        // still arrive; settle lets both finish.
        tab.getView().findViewById(R.id.rb_gong).performClick();
        settle();
        assertEquals(gong, titles(lv));
    }

    @Test
    public void likesAndUnlikesInListAndDetail() {
        ListView lv = list(newsTab("13900000271", "资讯乙").getView());
        View row = row(lv, 0);
        row.findViewById(R.id.ll_good).performClick();
        // A like in the list raises the count, shows a toast and switches the icon to the liked
        // drawable.
        waitFor("the like", () -> "1".equals(text(row, R.id.tv_likescounts)));
        assertEquals("点赞成功", toast());
        assertEquals(R.drawable.zixun_zan_yes, shadowOf(row.findViewById(R.id.iv_goods).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.ll_good).performClick();
        waitFor("the unlike", () -> "0".equals(text(row, R.id.tv_likescounts)));
        assertEquals("已取消点赞", toast());
        // The unlike also reaches the adapter's item, whose like status reads 0 again.
        assertEquals("0", item(lv, 0).getLikestatus());

        ZixunDetailActivity detail = openDetail(lv, 0);
        click(detail, R.id.ll_good);
        // The detail's own like button toggles the same way as the list row.
        waitFor("the like in the detail", () -> "1".equals(text(detail, R.id.tv_likescounts)));
        assertEquals(R.drawable.zixun_zan_yes, shadowOf(detail.findViewById(R.id.iv_goods).getBackground()).getCreatedFromResId());
        click(detail, R.id.ll_good);
        waitFor("the unlike in the detail", () -> "0".equals(text(detail, R.id.tv_likescounts)));
        assertEquals("已取消点赞", toast());
    }

    @Test
    public void detailShowsTheArticlePage() throws Exception {
        ListView lv = list(newsTab("13900000281", "资讯丙").getView());
        // The item is read before the detail opens, so its id and comment count can be compared
        // with the detail.
        ZiXun news = item(lv, 0);
        ZixunDetailActivity detail = openDetail(lv, 0);
        assertEquals("暑假工报名开始了", text(detail, R.id.tv_title));
        assertEquals(news.getCommentnumber(), text(detail, R.id.tv_commentnumber));
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://news.example/api/agreement/news?id=" + news.getId(), url);
        // Cutting the host prefix from the loaded url and prefixing the test server's base url
        // fetches the same path from the test server.
        try (InputStream in = new URL(server.baseUrl() + url.substring("http://news.example/".length())).openStream()) {
            // The delimiter matches only the start of the input, so the scanner returns the whole
            // page as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("暑假工报名开始了") && page.contains("16岁以上学生凭学生证报名"));
        }
    }

    @Test
    public void commentsFromDetailBarAndCommentsPageNotWhenEmpty() throws Exception {
        ListView lv = list(newsTab("13900000291", "资讯丁").getView());
        ZixunDetailActivity detail = openDetail(lv, 1);
        // A text of spaces only is not sent: the dialog stays showing, and the test dismisses it
        // itself.
        Dialog blank = comment(detail, R.id.ll_say, "   ");
        assertTrue(blank.isShowing());
        blank.dismiss();
        // Text with surrounding spaces is sent and closes the dialog; the comments page later
        // shows it trimmed.
        assertFalse(comment(detail, R.id.ll_say, " 第一条评论 ").isShowing());
        waitFor("the comment count", () -> "1".equals(text(detail, R.id.tv_commentnumber)));
        assertEquals("评论成功", toast());

        click(detail, R.id.iv_comment);
        ZixunCommentActivity page = follow(ZixunCommentActivity.class);
        ListView comments = list(page.getWindow().getDecorView());
        waitFor("the comments", () -> comments.getCount() == 1);
        assertEquals("资讯丁", text(row(comments, 0), R.id.tv_name));
        assertEquals("第一条评论", text(row(comments, 0), R.id.tv_content));
        assertEquals("刚刚", text(row(comments, 0), R.id.tv_time));
        // Both the say bar and the bottom bar of the comments page send, and each send reloads the
        // list.
        comment(page, R.id.ll_say, "第二条");
        waitFor("the reloaded comments", () -> comments.getCount() == 2);
        comment(page, R.id.ll_bottom, "第三条");
        waitFor("the comment from the bottom bar", () -> comments.getCount() == 3);
        // Comments are listed newest first.
        assertEquals(Arrays.asList("第三条", "第二条", "第一条评论"), texts(comments, R.id.tv_content));

        offline();
        comment(detail, R.id.ll_say, "没有网络");
        // Without a network, sending a comment shows the load-failure toast.
        waitFor("the failure", () -> "加载失败".equals(toast()));
    }

    @Test
    public void commentsPageLoadsMoreByPage() {
        ListView lv = list(newsTab("13900000301", "资讯戊").getView());
        ZixunDetailActivity detail = openDetail(lv, 2);
        // Twelve comments are added one by one, and each waits until the detail's count matches
        // its number.
        for (int i = 1; i <= 12; i++) {
            final String n = String.valueOf(i);
            comment(detail, R.id.ll_say, "评论" + n);
            waitFor("comment " + n, () -> n.equals(text(detail, R.id.tv_commentnumber)));
        }
        click(detail, R.id.iv_comment);
        ZixunCommentActivity page = follow(ZixunCommentActivity.class);
        ListView comments = list(page.getWindow().getDecorView());
        waitFor("the first page", () -> comments.getCount() == 10);
        // The first page holds the 10 newest comments, numbers 12 down to 3, so row 9 is comment
        // 3.
        assertEquals("评论3", text(row(comments, 9), R.id.tv_content));
        pull(page.getWindow().getDecorView(), -400);
        waitFor("the second page", () -> comments.getCount() == 12);
        // The second page adds comments 2 and 1, so row 11 is comment 1.
        assertEquals("评论1", text(row(comments, 11), R.id.tv_content));
        comment(page, R.id.ll_say, "评论13");
        // A new comment reloads from page 1, leaving 10 rows with comment 13 on top.
        waitFor("the list from page 1", () -> comments.getCount() == 10);
        assertEquals("评论13", text(row(comments, 0), R.id.tv_content));
    }

    @Test
    public void deletesOnlyMyOwnCommentAfterConfirming() {
        ZixunDetailActivity first = openDetail(list(newsTab("13900000311", "资讯己").getView()), 3);
        comment(first, R.id.ll_say, "别人的评论");
        waitFor("the first comment", () -> "1".equals(text(first, R.id.tv_commentnumber)));
        // The first user logs out and a second user signs up, and both comment on the same seeded
        // item 3.
        UserUtils.logOut(first);
        ZixunDetailActivity detail = openDetail(list(newsTab("13900000312", "资讯庚").getView()), 3);
        comment(detail, R.id.ll_say, "我的评论");
        waitFor("my comment", () -> "2".equals(text(detail, R.id.tv_commentnumber)));
        click(detail, R.id.iv_comment);
        ZixunCommentActivity page = follow(ZixunCommentActivity.class);
        ListView comments = list(page.getWindow().getDecorView());
        // Row 0 is the newer comment, the second user's own; row 1 is the first user's.
        waitFor("the comments", () -> comments.getCount() == 2);

        Dialog before = ShadowDialog.getLatestDialog();
        row(comments, 1).findViewById(R.id.item_all).performLongClick();
        // A long press on someone else's comment opens no dialog, so the latest dialog is still
        // the earlier one.
        assertSame(before, ShadowDialog.getLatestDialog()); // not mine: no dialog
        Dialog ask = longPress(comments, 0);
        assertEquals("确定删除这条评论吗？", text(ask.findViewById(R.id.tv_message)));
        ask.findViewById(R.id.tv_cancel).performClick();
        // Cancel only closes the dialog; the comment stays.
        assertFalse(ask.isShowing());
        longPress(comments, 0).findViewById(R.id.tv_sure).performClick();
        // Confirming removes the row and shows a success toast.
        waitFor("the deletion", () -> comments.getCount() == 1);
        assertEquals("删除成功", toast());
        pull(page.getWindow().getDecorView(), 400);
        waitFor("the refresh", () -> "刷新成功".equals(tip(page.getWindow().getDecorView(), true)));
        // The refresh reloads from the server, showing the deletion was stored and not only
        // removed from the screen.
        assertEquals(Arrays.asList("别人的评论"), texts(comments, R.id.tv_content));
    }

    @Test
    public void sharesNewsFromListAndDetail() {
        ShareAction.shared.clear();
        ListView lv = list(newsTab("13900000321", "资讯辛").getView());
        row(lv, 0).findViewById(R.id.rl_share).performClick();
        popupClick(R.id.share_weixin);
        ZixunDetailActivity detail = openDetail(lv, 1);
        click(detail, R.id.rl_share);
        popupClick(R.id.share_qq);
        assertEquals(2, ShareAction.shared.size());
        // Shares are recorded in click order, first the one from the list and then the one from
        // the detail.
        ShareAction.Shared fromList = ShareAction.shared.get(0), fromDetail = ShareAction.shared.get(1);
        assertEquals(SHARE_MEDIA.WEIXIN, fromList.platform);
        assertEquals("暑假工报名开始了", fromList.title);
        assertEquals("学生朋友可以报名寒暑假工。", fromList.text);
        // The shared link ends with the article path and the item's id.
        assertTrue(fromList.link, fromList.link.endsWith("api/agreement/news?id=" + item(lv, 0).getId()));
        assertEquals(SHARE_MEDIA.QQ, fromDetail.platform);
        assertEquals("学生打工要签协议", fromDetail.title);
        assertTrue(fromDetail.link, fromDetail.link.endsWith("api/agreement/news?id=" + item(lv, 1).getId()));
        assertEquals("成功了", toast());
    }

    // ------------------------------------------------------------------ helpers

    /** A new user, then the News tab of the main screen with its first page in. */
    static ZixunFragment newsTab(String phone, String name) {
        signUp(phone, name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_zixun);
        ZixunFragment tab = (ZixunFragment) main.fList.get(1);
        // The tab is returned only after its first page has rows.
        waitFor("the news list", () -> list(tab.getView()).getCount() > 0);
        return tab;
    }

    static ListView list(View root) {
        return (ListView) root.findViewById(R.id.lv);
    }

    static View row(ListView lv, int i) {
        // Each call renders a new row with no view to reuse, so it reflects the adapter's data at
        // that moment.
        return lv.getAdapter().getView(i, null, lv);
    }

    static ZiXun item(ListView lv, int i) {
        return (ZiXun) lv.getAdapter().getItem(i);
    }

    static List<String> titles(ListView lv) {
        return texts(lv, R.id.tv_title);
    }

    static List<String> texts(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(text(row(lv, i), id));
        return out;
    }

    static ZixunDetailActivity openDetail(ListView lv, int i) {
        // The rendered row is passed as the clicked view, with i as both position and id.
        lv.performItemClick(row(lv, i), i, i);
        return follow(ZixunDetailActivity.class);
    }

    /** Opens the comment dialog from this bar, types the text and sends it; returns the dialog. */
    static Dialog comment(Activity a, int bar, String text) {
        click(a, bar);
        // The latest dialog is the one the bar click just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_comment)).setText(text);
        d.findViewById(R.id.tv_send).performClick();
        return d;
    }

    static Dialog longPress(ListView lv, int i) {
        row(lv, i).findViewById(R.id.item_all).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the long press opened a showing delete dialog.
        assertTrue(d instanceof ZixunCommentDeleteDialog && d.isShowing());
        return d;
    }

    /** Drags the list's pull-to-refresh layout by dy pixels: down (dy > 0) refreshes, up loads more. */
    static void pull(View root, float dy) {
        // A pull up needs the list at its end, so the last row is selected first.
        if (dy < 0) list(root).setSelection(list(root).getCount() - 1);
        later(600); // a last pull's header or footer folds away
        View layout = root.findViewById(R.id.refresh_view);
        // The drag starts at half the layout's height.
        drag(layout, layout.getHeight() / 2f, dy);
    }

    /** The pull-to-refresh layout's header (top) or footer text. */
    static String tip(View root, boolean top) {
        ViewGroup layout = (ViewGroup) root.findViewById(R.id.refresh_view);
        // The header is the layout's first child and the footer its last.
        return text(layout.getChildAt(top ? 0 : layout.getChildCount() - 1));
    }
}
