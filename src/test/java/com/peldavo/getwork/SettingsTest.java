/*
 * Tests the settings reached from the Mine tab and the update check run when MainActivity starts.
 * The first test walks SetActivity's sound switch, cache clearing, the about screen and the
 * agreement page. The second uses server.setVersion to offer a newer version and follows the
 * update and download dialogs until the package is refused.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.peldavo.getwork.activity.AboutSoftActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.SetActivity;
import com.peldavo.getwork.activity.YonghuxieyiActivity;
import com.peldavo.getwork.base.Constants;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings reached from the Mine tab, and the version check at start. */
public class SettingsTest extends AppTest {

    @Test
    public void soundCacheAboutAndAgreement() throws Exception {
        signUp("13600000001", "钱一");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rl_mine);
        // fList's fourth fragment is the Mine page; its settings row opens SetActivity.
        MineTest.click(main.fList.get(3), R.id.rl_set);
        SetActivity set = follow(SetActivity.class);
        ToggleButton sound = (ToggleButton) set.findViewById(R.id.tb_sound);
        // Sound starts on; a freshly built SetActivity showing it off proves the choice is stored,
        // not just held in the view.
        assertTrue(sound.isChecked());
        sound.performClick();
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_sound)).isChecked());

        // A file in the APK cache gives clearing something to remove. The test then expects the
        // whole APP_FILE_DIR gone, not just the file.
        File cached = new File(Constants.APK_CACHE_DIR, "old.apk");
        assertTrue(cached.getParentFile().mkdirs() || cached.getParentFile().isDirectory());
        assertTrue(cached.createNewFile());
        click(set, R.id.rl_clear);
        waitFor("the cache cleared", () -> "清理成功".equals(toast()));
        assertFalse(new File(Constants.APP_FILE_DIR).exists());

        click(set, R.id.rl_about);
        AboutSoftActivity about = follow(AboutSoftActivity.class);
        assertEquals("高薪打工网", text(about, R.id.tv_appname));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));

        click(set, R.id.rl_xieyi);
        YonghuxieyiActivity agreement = follow(YonghuxieyiActivity.class);
        assertEquals("用户协议", text(agreement, R.id.tv_title));
        // The agreement screen's WebView loads a URL ending in /api/agreement/detaile.
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("/api/agreement/detaile"));
    }

    @Test
    public void versionCheckAtStartRefusesAPackageNotSignedLikeTheApp() {
        // With the server's default version, start-up offers no update.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(); // the replies at start
        assertNull(ShadowDialog.getLatestDialog());

        server.setVersion("1.1", "修复了已知问题");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((android.widget.TextView) update.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("修复了已知问题", ((android.widget.TextView) update.findViewById(R.id.tv_message)).getText().toString());
        update.findViewById(R.id.tv_sure).performClick();
        // Confirming replaces the update dialog with a download dialog whose bar reaches 100
        // before the package is rejected. That dialog then closes, and no app-debug.apk is left in
        // the cache.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        waitFor("the refusal", () -> "下载失败".equals(toast()));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
        assertFalse(download.isShowing());
        assertFalse(new File(Constants.APK_CACHE_DIR, "app-debug.apk").exists());
    }
}
