/*
 * Covers three things: the per-user circle page opened from a feed avatar or from the feed header,
 * the posts listed on that page, and changing the feed's cover image. The tests use
 * CirclePostTest's helpers to sign up, open the circle tab and render rows or find posts.
 * pickAndCrop plays the picker and crop screens the way the system would, passing their results
 * back to the main activity. cover() reads the stored cover URL straight from the backend over
 * HTTP, bypassing the app.
 */
package com.peldavo.getwork;

import static com.peldavo.getwork.CirclePostTest.SHENZHEN;
import static com.peldavo.getwork.CirclePostTest.circleTab;
import static com.peldavo.getwork.CirclePostTest.feed;
import static com.peldavo.getwork.CirclePostTest.post;
import static com.peldavo.getwork.CirclePostTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.kevin.crop.UCrop;
import com.peldavo.getwork.activity.CircleInfoActivity;
import com.peldavo.getwork.activity.CropActivity;
import com.peldavo.getwork.activity.PersonDetailActivity;
import com.peldavo.getwork.activity.SendTalkActivity;
import com.peldavo.getwork.base.Constants;
import com.peldavo.getwork.entity.Circle;
import com.peldavo.getwork.fragment.CircleFragment;
import com.peldavo.getwork.util.UserUtils;
import com.yy.photo.activity.MyPicSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Another user's circle page from their avatar, my own page from the feed header, changing my cover. */
public class CirclePageTest extends AppTest {

    static ListView posts(PersonDetailActivity page, int count) {
        ListView lv = (ListView) page.findViewById(R.id.lv);
        // The adapter's count includes the page's header row, so count posts show as count + 1
        // items.
        waitFor(count + " posts", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        return lv;
    }

    @Test
    public void avatarOpensThatUsersPageWhosePostsActOnThemselves() {
        CircleFragment circle = circleTab("13600000001", "周九");
        Circle shenzhen = post(SHENZHEN);
        Circle first = MyApplication.circleList.get(0);
        // The feed row index is the post's position in MyApplication.circleList; tapping its
        // avatar opens the author's page.
        row(feed(circle), MyApplication.circleList.indexOf(shenzhen)).findViewById(R.id.iv_headimg).performClick();
        PersonDetailActivity page = follow(PersonDetailActivity.class);
        // The page title shows the post author's name, not the logged-in user's.
        assertEquals("小李", text(page, R.id.tv_title));
        ListView lv = posts(page, 1);
        View mine = row(lv, 0);
        assertEquals(SHENZHEN, text(mine, R.id.tv_describe));
        // On a user's own page the avatar leads nowhere, so no activity is started.
        mine.findViewById(R.id.iv_headimg).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Liked in the detail opened from row 0 of this page, the feed's copy of this post changes, not the feed's row 0
        mine.findViewById(R.id.item_all).performClick();
        CircleInfoActivity info = follow(CircleInfoActivity.class);
        // Row -1 is the comment list's header, which holds the like button.
        row((ListView) info.findViewById(R.id.lv_comment), -1).findViewById(R.id.rl_mylike).performClick();
        waitFor("the like", () -> "点赞成功".equals(toast()));
        // The post opened from row 0 of the page is the feed's Shenzhen post, so only that feed
        // object shows the like, while the feed's first entry stays unliked.
        assertEquals("1", shenzhen.getLike_status());
        assertEquals("0", first.getLike_status());
    }

    @Test
    public void feedHeaderOpensMyOwnPage() {
        CircleFragment circle = circleTab("13600000002", "吴十");
        // The header's right button opens the screen for writing a new post.
        circle.getView().findViewById(R.id.rl_right).performClick();
        SendTalkActivity send = follow(SendTalkActivity.class);
        type(send, R.id.ring_content, "今天第一次来圈子");
        click(send, R.id.rl_right);
        // The send screen finishes only after the post is accepted.
        waitFor("the post", send::isFinishing);

        // The avatar in the feed header opens the logged-in user's own page.
        row(feed(circle), -1).findViewById(R.id.iv_myhead).performClick();
        PersonDetailActivity page = follow(PersonDetailActivity.class);
        assertEquals("吴十", text(page, R.id.tv_title));
        View mine = row(posts(page, 1), 0);
        assertEquals("今天第一次来圈子", text(mine, R.id.tv_describe));
        // The delete control is shown on posts that belong to the page's own user.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_delete).getVisibility());
    }

    /** Taps the cover, picks the file in the photo picker and crops it; returns the crop screen's result. */
    static Intent pickAndCrop(CircleFragment circle, ImageView bg, File file) {
        Activity main = circle.getActivity();
        bg.performClick();
        popupClick(R.id.tv_modify_bg);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyPicSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked for exactly one picture.
        assertEquals(1, pick.intent.getIntExtra("count", 0));
        // The picker's answer is delivered as a list holding one file Uri, under the extra the app
        // reads.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "android.intent.extra.RETURN_RESULT", new ArrayList<>(Collections.singletonList(Uri.fromFile(file)))));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // Gives the crop screen time to load the picture. If loading fails, the screen finishes by
        // itself, and clicking send is skipped.
        later(100);
        if (!cropper.isFinishing()) {
            click(cropper, R.id.send);
        }
        assertTrue(cropper.isFinishing());
        Intent result = shadowOf(cropper).getResultIntent();
        // The crop screen's result code and intent are handed back to the main activity, as the
        // system would after it finishes.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), result);
        return result;
    }

    static String cover(String mid) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "api/common/get_message?uid=" + mid).openStream()) {
            // The cover URL sits in the "backgroud" field of the reply's data object.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("backgroud");
        }
    }

    @Test
    public void coverIsPickedCroppedUploadedAndShownButNotAfterAFailedCrop() throws Exception {
        CircleFragment circle = circleTab("13600000003", "郑一");
        String mid = UserUtils.getUser(circle.getActivity()).getMid();
        ImageView bg = (ImageView) row(feed(circle), -1).findViewById(R.id.iv_bg);
        File picture = new File(Constants.IMAGE_TEMP_DIR, "wide.png");
        // The picture is 300x200, and the upload checked below is 200x200, so the crop yields a
        // square.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A new user starts with an empty cover.
        assertEquals("", cover(mid));

        pickAndCrop(circle, bg, picture);
        waitFor("the new cover", () -> "修改成功".equals(toast()));
        String url = cover(mid);
        assertTrue(url, url.startsWith(server.baseUrl() + "upload/"));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(200, uploaded.getWidth());
            assertEquals(200, uploaded.getHeight());
        }
        // The cover counts as shown once Glide has put its bitmap drawable into the header image.
        waitFor("the cover shown", () -> bg.getDrawable() instanceof GlideBitmapDrawable);

        // A crop that fails (here: the picked picture is gone) says why and uploads nothing
        File gone = new File(Constants.IMAGE_TEMP_DIR, "gone.png");
        Intent failed = pickAndCrop(circle, bg, gone);
        // The toast shows the crop error's own message, and the stored cover keeps the earlier
        // URL.
        assertEquals(UCrop.getError(failed).getMessage(), toast());
        assertEquals(url, cover(mid));
    }
}
