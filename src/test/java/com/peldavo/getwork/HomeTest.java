/*
 * Robolectric tests of the home tab, each opening MainActivity and taking the FirstFragment's
 * view. They check the job list's paging, the city choice, the ad banner, the category screens and
 * the agent dialog against the data the test server answers with. Location is faked by granting
 * the location permissions, simulating a GPS fix and letting FixedGeocoder hand back a preset
 * Address. A picked city comes back through the activity result path. The job list is paged and
 * refreshed with drag(), which for an upward drag first scrolls to the list's end.
 */
package com.peldavo.getwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.peldavo.getwork.activity.AdsDetailsActivity;
import com.peldavo.getwork.activity.FourTypeActivity;
import com.peldavo.getwork.activity.MainActivity;
import com.peldavo.getwork.activity.WorkDetailActivity;
import com.peldavo.getwork.entity.WorkSimp;
import com.peldavo.getwork.fragment.FirstFragment;
import com.peldavo.getwork.util.SPUtil;
import com.zaaach.citypicker.CityPickerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The home tab: the job list, the city, the ad banner, the categories and the agent. */
public class HomeTest extends AppTest {

    /** Geocoder for the location stand-in: answers every fix with the place a test set. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so it is shared by every test that installs this shadow; each call returns this
         * same list whatever the coordinates and max.
         */
        static List<Address> result = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            return result;
        }
    }

    /** A tap on a view, then a turn of the main looper. */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app's main screen on the home tab and waits until every request it made is answered. */
    static View openHome() {
        // setup() runs create, start and resume, so the fragments exist before the search below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** A finger drag over a pull-to-refresh layout (dy < 0 pulls up at the list's end), then the replies. */
    static void drag(View refresh, float dy) {
        ListView lv = (ListView) refresh.findViewById(R.id.lv);
        // An upward drag loads more only at the list's end, so it selects the last row and waits a
        // moment first.
        if (dy < 0) {
            lv.setSelection(lv.getCount() - 1);
            later(20);
        }
        // Starts low, at y 400, for an upward drag and high, at y 50, for a downward one.
        drag(refresh, dy < 0 ? 400 : 50, dy);
        settle();
    }

    /** The companies of the list's rows, after its header rows. */
    static List<String> companies(ListView lv) {
        List<String> out = new ArrayList<>();
        // Starts past the header rows, whose items are not WorkSimp.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            out.add(((WorkSimp) lv.getItemAtPosition(i)).getCompany());
        }
        return out;
    }

    @Test
    public void homeListPagesUpAndRefreshesForTheCityInForce() {
        View home = openHome();
        ListView lv = (ListView) home.findViewById(R.id.lv);
        // 太原 (the city shown at first) has 12 jobs, the two top ones first; both loads of the start show page 1 once
        assertEquals(10, companies(lv).size());
        assertEquals("[太原富力电子厂, 晋阳物流园, 并州食品有限公司]", companies(lv).subList(0, 3).toString());
        assertEquals(View.GONE, home.findViewById(R.id.iv_jingjiren).getVisibility());
        // The first load-more adds the jobs at positions 10 and 11; the second finds no more, so
        // the count stays 12.
        drag(home.findViewById(R.id.refresh_view), -300);
        assertEquals("[尖草坪纺织厂, 太原会展中心]", companies(lv).subList(10, 12).toString());
        drag(home.findViewById(R.id.refresh_view), -300);
        assertEquals(12, companies(lv).size());
        // Back at the top, a pull-down resets to one page of 10, and a load-more after it gives
        // the same 12.
        lv.setSelection(0);
        later(20);
        drag(home.findViewById(R.id.refresh_view), 300);
        assertEquals(10, companies(lv).size());
        drag(home.findViewById(R.id.refresh_view), -300);
        assertEquals(12, companies(lv).size());
    }

    @Test
    @Config(shadows = HomeTest.FixedGeocoder.class)
    public void locatedCityIsShownSavedAndUsedForTheList() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.08);
        fix.setLongitude(113.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // The geocoder answers 山西省 and 大同市; the asserts below expect them shown and saved without
        // the suffixes, as 大同 and 山西.
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("山西省");
        place.setLocality("大同市");
        FixedGeocoder.result.add(place);

        View home = openHome();
        assertEquals("大同", text(home, R.id.tv_city));
        assertEquals("大同", SPUtil.getInstance().getCity());
        assertEquals("山西", SPUtil.getInstance().getProvince());
        // The latitude is saved and read back as a string.
        assertEquals("40.08", SPUtil.getInstance().getUserLat());
        // A refresh must list only the jobs of the located city.
        drag(home.findViewById(R.id.refresh_view), 300);
        assertEquals("[大同煤机厂, 云冈景区]", companies((ListView) home.findViewById(R.id.lv)).toString());
    }

    @Test
    public void pickedCityFindsItsProvinceAndReloadsTheList() {
        View home = openHome();
        MainActivity main = (MainActivity) home.getContext();
        tap(home.findViewById(R.id.ll_city));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(CityPickerActivity.class, asked.intent).setup().get();
        ListView cities = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Position 1 of the picker's list is checked to be 北京 before it is clicked.
        int beijing = 1;
        assertEquals("北京", cities.getItemAtPosition(beijing));
        cities.performItemClick(null, beijing, 0);
        assertTrue(picker.isFinishing());
        // The picker was built by hand from the requested intent, so its result has to be handed
        // back to main here.
        shadowOf(main).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        assertEquals("北京", text(home, R.id.tv_city));
        assertEquals("北京", SPUtil.getInstance().getCity());
        // The province is derived from the picked city: 北京 is saved with province 北京市.
        assertEquals("北京市", SPUtil.getInstance().getProvince());
        assertEquals("[北京顺义电子厂, 朝阳餐饮集团]", companies((ListView) home.findViewById(R.id.lv)).toString());
    }

    @Test
    public void bannerShowsTheAdsAndOpensAnAdsPage() {
        View home = openHome();
        ViewPager banner = (ViewPager) home.findViewById(R.id.autoScrollViewPager);
        assertEquals(3, banner.getAdapter().getCount());
        tap(banner.findViewById(R.id.ivAdImg));
        AdsDetailsActivity ad = follow(AdsDetailsActivity.class);
        assertEquals("春季招聘会", text(ad.getWindow().getDecorView(), R.id.tv_title));
        ShadowWebView web = shadowOf((WebView) ad.findViewById(R.id.wv));
        // The ad page loads from the server with mid and token left empty in this test, which
        // signs nobody in.
        assertEquals(server.baseUrl() + "ad/1.html?mid=&token=", web.getLastLoadedUrl());
    }

    @Test
    public void categoryButtonsOpenTheirLists() {
        View home = openHome();
        // Buttons, titles and expected lists are matched by index.
        int[] buttons = {R.id.rl_jianzhi, R.id.rl_linshi, R.id.rl_shuqi, R.id.rl_hanjia};
        String[] titles = {"兼职临工", "普工", "寒暑假工", "入职补贴"};
        String[] lists = {"[晋阳物流园, 晋源快递站, 太原会展中心]", "[太原富力电子厂, 并州食品有限公司, 迎泽酒店, 万柏林超市, 尖草坪纺织厂]",
                "[龙城商场, 小店区家电厂]", "[汾河汽配厂, 太钢配套加工厂]"};
        for (int i = 0; i < 4; i++) {
            tap(home.findViewById(buttons[i]));
            FourTypeActivity list = follow(FourTypeActivity.class);
            settle();
            assertEquals(titles[i], text(list.getWindow().getDecorView(), R.id.tv_title));
            assertEquals(lists[i], companies((ListView) list.findViewById(R.id.lv)).toString());
        }
    }

    @Test
    public void agentDialogFromHomeAndFromAJobsDetail() {
        signUp("13900000018", "王五");
        View home = openHome();
        tap(home.findViewById(R.id.iv_jingjiren));
        Dialog d = ShadowDialog.getLatestDialog();
        String mobile = text(d.getWindow().getDecorView(), R.id.tv_mobile);
        String qq = text(d.getWindow().getDecorView(), R.id.tv_qq);
        // The agent is one of two numbers, and the QQ number ends in the mobile's last digit; e.g.
        // 13512340002 gives 800100002.
        assertTrue(mobile, mobile.matches("1351234000[12]"));
        assertEquals("80010000" + mobile.charAt(10), qq);
        // A tap on the mobile number starts a dial intent for it.
        tap(d.findViewById(R.id.tv_mobile));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile, dial.getDataString());

        ((ListView) home.findViewById(R.id.lv)).performItemClick(null, 1, 0);
        WorkDetailActivity detail = follow(WorkDetailActivity.class);
        tap(detail.findViewById(R.id.rl_jingjiren));
        Dialog d2 = ShadowDialog.getLatestDialog();
        // A new dialog opens from the job detail, but it shows the same agent as the home tab.
        assertTrue(d2 != d);
        assertEquals(mobile, text(d2.getWindow().getDecorView(), R.id.tv_mobile));
        assertEquals(qq, text(d2.getWindow().getDecorView(), R.id.tv_qq));
    }
}
