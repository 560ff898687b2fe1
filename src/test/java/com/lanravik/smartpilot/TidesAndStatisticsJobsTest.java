/*
 * Checks the tide screen and the agency statistics screen of the home grid against a StubServer
 * that is started once for the class. Before each test the cached token and user id are cleared,
 * and after each test AppDriver.quiet runs. The tide tests log in as pilot, pick a date or an
 * area, and wait for the first turn time to change before they read the four time and height
 * slots. The statistics test works out its expected counts and fee sums from the stub-data.json
 * resource, turning relative "D±n" start days into dates as of today, so the expectations follow
 * the day the tests run.
 */
package com.lanravik.smartpilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanravik.smartpilot.activity.TidesActivity;
import com.lanravik.smartpilot.base.UserCacheManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/** Tide times and heights and the agency statistics, from the home grid against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TidesAndStatisticsJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void backend() {
        server = AppDriver.startBackend();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** A late answer to a screen of this test must not reach the next test's screens. */
    @After
    public void answered() {
        AppDriver.quiet();
    }

    @Before
    public void loggedOut() {
        // Empty strings clear the cached login, so AppDriver.login in every test starts from a
        // logged-out app.
        UserCacheManager.setToken("");
        UserCacheManager.setUserId("");
    }

    @Test
    public void tidesOfAChosenDayAndAreaShowAsTimesChartAndHourlyTable() {
        Activity tides = openTides();
        AppDriver.click(tides, R.id.lin_date);
        // The values go to the picker's wheels in screen order, here year 2024, month 7 and day
        // 15.
        ToolsDriver.pickTime((TidesActivity) tides, "time", 2024, 7, 15);
        // Waiting on the expected first time, rather than only settling, makes the assertions run
        // after the new day's answer has arrived.
        AppDriver.idleUntil(() -> "03:00".equals(text(tides, R.id.tv_time1)));
        // shownTimes keeps only the visible slots, so this also asserts that all four are shown.
        assertEquals(Arrays.asList("03:00", "09:13", "15:25", "21:38"), shownTimes(tides));
        assertEquals("450", text(tides, R.id.tv_heigh1));
        assertEquals("110", text(tides, R.id.tv_heigh2));
        assertEquals("2024-07-15", text(tides, R.id.tv_date));

        AppDriver.click(tides, R.id.lin_area);
        ToolsDriver.clickText(ToolsDriver.dialog(), "董家口");
        // 03:45 differs from the 03:00 shown before, so this wait only ends once the answer for
        // the new area is on screen.
        AppDriver.idleUntil(() -> "03:45".equals(text(tides, R.id.tv_time1)));
        assertEquals("董家口", text(tides, R.id.tv_area));

        assertTrue(tides.findViewById(R.id.chart_view).isShown());
        // Switching the tab has to hide the chart and show the table, which is checked once the
        // tap has settled.
        ToolsDriver.clickText(tides.findViewById(R.id.chart_tab), "潮汐数据");
        AppDriver.settle();
        assertFalse(tides.findViewById(R.id.chart_view).isShown());
        View table = tides.findViewById(R.id.data_view);
        assertTrue(table.isShown());
        // containsAll ignores order and extra rows, so only the first two hours and their heights
        // are pinned.
        assertTrue(ToolsDriver.texts(table).containsAll(Arrays.asList("00:00", "201 cm", "01:00", "276 cm")));
    }

    @Test
    public void aDayWithThreeTurnsOfTheTideHidesTheFourth() {
        Activity tides = openTides();
        AppDriver.click(tides, R.id.lin_date);
        ToolsDriver.pickTime((TidesActivity) tides, "time", 2024, 7, 18);
        AppDriver.idleUntil(() -> "05:31".equals(text(tides, R.id.tv_time1)));
        // Only three turns are listed, and the fourth slot is asserted hidden rather than empty.
        assertEquals(Arrays.asList("05:31", "11:44", "17:56"), shownTimes(tides));
        assertFalse(tides.findViewById(R.id.tv_heigh4).isShown());
    }

    @Test
    public void agencyStatisticsShowTheAgencysShipsAndThisMonthsAndYearsPilotages() throws IOException {
        Activity main = AppDriver.login("agent", "agent123");
        Activity stats = ToolsDriver.openTile(main, "数据统计");
        // tv_agent reads "--" until the statistics answer arrives.
        AppDriver.idleUntil(() -> !"--".equals(text(stats, R.id.tv_agent)));
        assertEquals("6", text(stats, R.id.tv_agent));
        // Locale.US keeps the digits ASCII, so the prefixes match the yyyy-MM-dd dates built in
        // seededPilotages.
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        List<JsonObject> ofYear = seededPilotages("org-agent-01", year);
        List<JsonObject> ofMonth = seededPilotages("org-agent-01", month);
        // the seed's pilotages dated from today (D+0) are this month's
        assertTrue(ofMonth.size() >= 2);
        // Distinct areas: for example, year jobs in areas A, A and B plus one with "" give "2".
        Set<String> areas = new HashSet<>();
        for (JsonObject job : ofYear) {
            // a pilotage whose application names no port area (a forecast's) counts in no area
            if (!job.get("areaId").getAsString().isEmpty()) {
                areas.add(job.get("areaId").getAsString());
            }
        }
        assertEquals(String.valueOf(areas.size()), text(stats, R.id.tv_area));
        assertEquals(String.valueOf(ofMonth.size()), text(stats, R.id.tv_apply_menth));
        assertEquals(String.valueOf(ofYear.size()), text(stats, R.id.tv_apply_year));
        // Locale.US forces a '.' decimal point; for example, fees of 1200 and 350.5 give
        // "1550.50".
        assertEquals(String.format(Locale.US, "%.2f", fees(ofMonth)), text(stats, R.id.tv_pilotage_month));
        assertEquals(String.format(Locale.US, "%.2f", fees(ofYear)), text(stats, R.id.tv_pilotage_year));
    }

    /**
     * The seed's finished jobs (DJF) of the agency's applications begun in the period (yyyy or yyyy-MM),
     * a "D+n" time counted from today; each with its application's areaId.
     */
    private static List<JsonObject> seededPilotages(String agency, String period) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        // Only the agency's applications are entered, so a job whose lookup returns null belongs
        // to another agency; an application without areaId maps to "".
        Map<String, String> areaOfApplication = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (agency.equals(app.get("agentId").getAsString())) {
                areaOfApplication.put(app.get("id").getAsString(), app.has("areaId") ? app.get("areaId").getAsString() : "");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("jobs")) {
            JsonObject job = e.getAsJsonObject();
            String area = areaOfApplication.get(job.get("applicationId").getAsString());
            // Skips other agencies' jobs, jobs whose state is not DJF, and jobs with no startTime.
            if (area == null || !"DJF".equals(job.get("jobState").getAsString()) || !job.has("startTime")) {
                continue;
            }
            String start = job.get("startTime").getAsString();
            // A leading "D+n" or "D-n" becomes today plus n days as yyyy-MM-dd; for example, "D-1"
            // run on the first of a month falls in the previous month. Other start times are kept
            // as written.
            Matcher day = Pattern.compile("^D([+-]\\d+)").matcher(start);
            if (day.find()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, Integer.parseInt(day.group(1)));
                start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
            }
            // A prefix test: a yyyy period matches any day of that year, and a yyyy-MM period only
            // that month.
            if (start.startsWith(period)) {
                // Copies the application's area onto the job object, which was parsed in this
                // call, so the caller can count areas.
                job.addProperty("areaId", area);
                out.add(job);
            }
        }
        return out;
    }

    private static double fees(List<JsonObject> jobs) {
        double sum = 0;
        for (JsonObject job : jobs) {
            // A job without fees adds 0.
            sum += job.has("fees") ? job.get("fees").getAsDouble() : 0;
        }
        return sum;
    }

    private static Activity openTides() {
        Activity main = AppDriver.login("pilot", "pilot123");
        Activity tides = ToolsDriver.openTile(main, "潮汐查询");
        // The first turn time is empty until the tide answer arrives.
        AppDriver.idleUntil(() -> !text(tides, R.id.tv_time1).isEmpty());
        return tides;
    }

    private static List<String> shownTimes(Activity tides) {
        List<String> times = new ArrayList<>();
        for (int id : new int[]{R.id.tv_time1, R.id.tv_time2, R.id.tv_time3, R.id.tv_time4}) {
            // isShown is false if the view or any of its ancestors is not visible.
            if (tides.findViewById(id).isShown()) {
                times.add(text(tides, id));
            }
        }
        return times;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
