/*
 * Drives the chart and daily report screens in Robolectric against a local test server that is
 * first filled with sensor readings and events for the account's cameras. Each test posts data
 * through reading() and event(), logs in, reaches the screens by clicks, then polls bar charts and
 * texts until the loaded values appear, because loads finish asynchronously. bar(), assertBar()
 * and waitBar() read one stacked bar by data set and x index. settle() waits out a request the
 * server was told to drop, so a test can check that the screen recovers afterwards.
 */
package com.seltevan.hipuppy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ChartReportTest {
    /**
     * Timestamps go to the server as twelve digits, year through minute, so 10:00 on day 1 ends in
     * "011000".
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    @Test
    public void chartShowsDaysAndMonthsPerMeasureDateAndCamera() throws Exception {
        String me = Flow.newAccount("pw");
        String ltk = Flow.ltk(me, "pw");
        String a = Flow.camera(ltk, "Living"), b = Flow.camera(ltk, "Porch");
        YearMonth now = YearMonth.now(), prev = now.minusMonths(1);
        int year = now.getYear();
        // Camera a gets three readings this month, one last month and one in June a year back;
        // camera b gets one last month and one in June a year back, so each arrow and mode has one
        // known bar to look for.
        reading(a, now.atDay(1).atTime(10, 0), 100, 40, 20, 50, 30);
        reading(a, now.atDay(1).atTime(11, 0), 50, 50, 24, 60, 40);
        reading(a, now.atDay(2).atTime(10, 0), 200, 60, 26, 70, 50);
        reading(a, prev.atDay(5).atTime(10, 0), 300, 30, 18, 40, 20);
        reading(a, LocalDateTime.of(year - 1, 6, 15, 10, 0), 400, 20, 16, 35, 15);
        reading(b, prev.atDay(7).atTime(10, 0), 90, 10, 10, 30, 5);
        reading(b, LocalDateTime.of(year - 1, 6, 10, 10, 0), 100, 10, 10, 30, 5);

        MainActivity main = Flow.login(me, "pw");
        main.findViewById(R.id.menu_lib).performClick();
        ChartActivity chart = Flow.follow(main, ChartActivity.class);
        BarChart day = chart.findViewById(R.id.chartd), month = chart.findViewById(R.id.chartm);
        TextView value = chart.findViewById(R.id.tv_value);

        // this month is listed last: its days load at once, activity first
        waitBar(day, 0, 1, 200, 0);
        assertBar(day, 0, 0, 150, 50);
        // The average line gives the month total 100+50+200=350 and its mean over the two days
        // with readings, 175.
        assertEquals(chart.getString(R.string.tv_average_act, "350 m", "175 m"), value.getText().toString());
        chart.findViewById(R.id.iv_section2).performClick();
        // Noise uses means, not sums: day 1 averages 40 and 50 to 45, and 15 tops it up to day 2's
        // 60.
        assertBar(day, 0, 0, 45, 15);
        // 52.5 is the mean of the daily means 45 and 60.
        assertEquals(chart.getString(R.string.tv_average_db, "52.5") + " db", value.getText().toString());
        chart.findViewById(R.id.iv_section3).performClick();
        // Temperature (set 0) and humidity (set 1) share one chart: day 1 means are 22 and 55, and
        // both stacks reach 70, the highest humidity shown.
        assertBar(day, 0, 0, 22, 48);
        assertBar(day, 1, 0, 55, 15);
        // 24.0 averages the daily temperatures 22 and 26, and 62.5 the daily humidities 55 and 70.
        assertEquals(chart.getString(R.string.tv_average_tmhu, "24.0℃", "62.5 º"), value.getText().toString());
        chart.findViewById(R.id.iv_section4).performClick();
        // Day 1 dust is the mean of 30 and 40, topped by 15 to day 2's 50; 42.5 averages 35 and
        // 50.
        assertBar(day, 0, 0, 35, 15);
        assertEquals(chart.getString(R.string.tv_average_dust, "42.5") + " µg/m³", value.getText().toString());
        chart.findViewById(R.id.iv_section1).performClick();
        // Going back to the first section brings the activity bars back.
        assertBar(day, 0, 0, 150, 50);

        // the date arrow loads the month before, and the year before in month mode
        chart.findViewById(R.id.iv_sub_prev).performClick();
        // Camera a's single reading on day 5 of the previous month lands at index 4, since x
        // indices are the day minus one.
        waitBar(day, 0, 4, 300, 0);
        chart.findViewById(R.id.bt_month).performClick();
        // Month mode indexes the months of the year from zero, so this month's total of 350 sits
        // at the month value minus one.
        waitBar(month, 0, now.getMonthValue() - 1, 350, 0);
        chart.findViewById(R.id.iv_sub_prev).performClick();
        // In month mode the arrow steps a whole year: last year's June reading, 400, sits at index
        // 5.
        waitBar(month, 0, 5, 400, 0);

        // another camera: the shown mode and then the other one load its rows
        ((android.support.v4.view.ViewPager) chart.findViewById(R.id.pager)).setCurrentItem(1);
        // Paging to camera b keeps month mode and the year shown, so b's June reading of 100
        // appears at index 5.
        waitBar(month, 0, 5, 100, 0);
        chart.findViewById(R.id.bt_day).performClick();
        // Day mode is still on the previous month, where b's day 7 reading gives index 6.
        waitBar(day, 0, 6, 90, 0);
        chart.findViewById(R.id.iv_prev).performClick();
        // iv_prev steps back to camera a on that same month, showing its day 5 reading of 300.
        waitBar(day, 0, 4, 300, 0);

        // a load that fails leaves the screen working: a tab tap loads the month again
        Flow.post("/stub/drop", "path", "/app/proc/status/period2.php");
        chart.findViewById(R.id.iv_sub_next).performClick();
        // Waits for the failed request's wait dialog to close before the next tap.
        settle();
        chart.findViewById(R.id.iv_section1).performClick();
        // The date step still took effect: the reload shows this month's day 2 bar.
        waitBar(day, 0, 1, 200, 0);
    }

    @Test
    public void aRemovedCamerasPageOpensOnTheLastCamera() throws Exception {
        // acc[0] is the login id, and acc[2] is the camera that stays after the delete and gets a
        // reading.
        String[] acc = Flow.accountWithCameras(2);
        reading(acc[2], YearMonth.now().atDay(2).atTime(10, 0), 70, 10, 10, 30, 5);
        MainActivity main = Flow.login(acc[0], "pw");
        main.findViewById(R.id.menu_lib).performClick();
        ChartActivity chart = Flow.follow(main, ChartActivity.class);
        ((ViewPager) chart.findViewById(R.id.pager)).setCurrentItem(1);
        ActivityController<CCTVRegActivity> reg = CameraTest.cameraList(chart);
        ListView list = reg.get().findViewById(R.id.list_cctv);
        // Deletes the second row through its own delete button and confirms in the dialog, then
        // waits for the list to drop to one row.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Flow.until(() -> list.getAdapter().getCount() == 1);

        // the alarm sounds, the chart, the event list and the gallery open on the camera left
        reg.get().findViewById(R.id.sub_menu2).performClick();
        // The alarm screen takes its camera id from shared preferences, which must now hold the
        // remaining camera.
        assertEquals(acc[2], PetSaferSharedpreference.getPrefkeyCctvId(Flow.follow(reg.get(), AlarmMusicActivity.class)));
        reg.get().findViewById(R.id.menu_lib).performClick();
        chart = Flow.follow(reg.get(), ChartActivity.class);
        // A fresh chart opens on the remaining camera, whose day 2 reading of 70 must appear.
        waitBar(chart.findViewById(R.id.chartd), 0, 1, 70, 0);
        chart.findViewById(R.id.sub_menu2).performClick();
        AlarmScreenActivity events = Flow.follow(chart, AlarmScreenActivity.class);
        assertEquals(acc[2], PetSaferSharedpreference.getPrefkeyCctvId(events));
        events.findViewById(R.id.sub_menu3).performClick();
        Gallery2Activity gallery = Flow.follow(events, Gallery2Activity.class);
        // The gallery pager starts at 0, the only page left.
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void dailyReportShowsEachCameraAndReadsAloud() throws Exception {
        String me = Flow.newAccount("pw");
        String ltk = Flow.ltk(me, "pw");
        String a = Flow.camera(ltk, "Living"), b = Flow.camera(ltk, "Porch");
        LocalDate today = LocalDate.now();
        // Camera a has readings at 1:00 and 7:00 and b only one at 3:00, so b's maxima equal its
        // minima.
        reading(a, today.atTime(1, 0), 40, 30, 21, 45, 12);
        reading(a, today.atTime(7, 0), 60, 50, 25, 55, 18);
        reading(b, today.atTime(3, 0), 30, 20, 18, 40, 8);
        // Camera a gets codes 1, 2, 3, 4, 5 and 99 one, two, three, one, two and one times; camera
        // b gets only code 99, twice.
        String[] codes = {"1", "2", "2", "3", "3", "3", "4", "5", "5", "99"};
        for (String code : codes) event(a, code, today.atTime(8, 0));
        event(b, "99", today.atTime(8, 0));
        event(b, "99", today.atTime(9, 0));

        MainActivity main = Flow.login(me, "pw");
        main.findViewById(R.id.btn_screen_move).performClick();
        ReportDayActivity rd = Flow.follow(main, ReportDayActivity.class);
        TextView text = rd.findViewById(R.id.tv_report);
        // a's report takes its maxima and minima from its two readings (25/21, 55/45, 18/12), b's
        // from its single one.
        String reportA = report(rd, 25, 21, 55, 45, 18, 12), reportB = report(rd, 18, 18, 40, 40, 8, 8);
        Flow.until(() -> reportA.equals(text.getText().toString()));
        int[] counters = {R.id.tv_nomove, R.id.tv_damage, R.id.tv_preson, R.id.tv_overmove, R.id.tv_noise, R.id.tv_petcall};
        String[] countsA = {"1", "2", "3", "1", "2", "1"};
        // The counter views follow codes 1, 2, 3, 4, 5 and 99 in order, as the counts 1, 2, 3, 1,
        // 2, 1 show.
        for (int i = 0; i < 6; i++) assertEquals(countsA[i], ((TextView) rd.findViewById(counters[i])).getText().toString());
        BarChart ac = rd.findViewById(R.id.chart_ac), tmhu = rd.findViewById(R.id.chart_tmhu), du = rd.findViewById(R.id.chart_du);
        assertBar(ac, 0, 1, 0);
        assertBar(ac, 0, 2, 100);
        // As on the chart screen each stack is topped up to the chart's largest value: 21+34 and
        // 25+30 reach humidity's 55, and dust 12+6 reaches 18.
        assertBar(tmhu, 0, 8, 21, 34);
        assertBar(tmhu, 0, 9, 25, 30);
        assertBar(tmhu, 1, 8, 45, 10);
        assertBar(du, 0, 8, 12, 6);
        assertBar(du, 0, 9, 18, 0);

        text.performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        // The spoken text is the shown report word for word.
        assertEquals(reportA, tts.getLastSpokenText());

        // a report that fails to load is asked for again on the next page change
        ViewPager pager = rd.findViewById(R.id.pager);
        // Drops the next report request, so the load for page 1 fails.
        Flow.post("/stub/drop", "path", "/app/proc/status/reportday.php");
        pager.setCurrentItem(1);
        settle();
        // Returning to page 0 is the next page change, and it loads a's report again.
        pager.setCurrentItem(0);
        Flow.until(() -> reportA.equals(text.getText().toString()));

        // swipe to the other camera, then the arrows step from there
        pager.setCurrentItem(1);
        Flow.until(() -> reportB.equals(text.getText().toString()));
        // Camera b had no damage events and two code 99 events.
        assertEquals("0", ((TextView) rd.findViewById(R.id.tv_damage)).getText().toString());
        assertEquals("2", ((TextView) rd.findViewById(R.id.tv_petcall)).getText().toString());
        // The arrows step from the swiped-to page: prev from b goes to a, and next returns to b.
        rd.findViewById(R.id.iv_prev).performClick();
        Flow.until(() -> reportA.equals(text.getText().toString()));
        rd.findViewById(R.id.iv_next).performClick();
        Flow.until(() -> reportB.equals(text.getText().toString()));
    }

    @Test
    public void fivePmReminderOpensTheReportOfTheShownCamera() throws Exception {
        String friend = Flow.newAccount("pw"), me = Flow.newAccount("pw");
        String friendLtk = Flow.ltk(friend, "pw");
        // The friend add call shares the friend's camera with me, so my camera list holds two
        // cameras.
        String shared = Flow.camera(friendLtk, "Friend's");
        Flow.post("/app/proc/friend/add.php", "ltk", friendLtk, "fuid", me);
        String mine = Flow.camera(Flow.ltk(me, "pw"), "Living");
        LocalDate today = LocalDate.now();
        // Different readings per camera let the expected report tell which camera was opened.
        reading(shared, today.atTime(2, 0), 10, 10, 30, 80, 60);
        reading(mine, today.atTime(2, 0), 10, 10, 22, 50, 20);

        MainActivity main = Flow.login(me, "pw");
        // Logging in schedules the reminder, whose trigger hour must be 17.
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
        // the system fires a copy of the alarm's intent to the activity its filter resolves to
        Intent fired = new Intent(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(ReportDayActivity.class.getName(),
                main.getPackageManager().resolveActivity(fired, 0).activityInfo.name);
        // Builds the report screen from the fired intent, as the system would.
        ReportDayActivity rd = Robolectric.buildActivity(ReportDayActivity.class, fired).setup().get();
        // Opening the report this way leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // the only page is the user's own camera; the shared one comes first in the camera list
        TextView text = rd.findViewById(R.id.tv_report);
        // The report must match my own camera's single reading: 22, 50 and 20.
        String expected = report(rd, 22, 22, 50, 50, 20, 20);
        Flow.until(() -> expected.equals(text.getText().toString()));
    }

    /**
     * Rebuilds the exact text the screen must show; doubles print with one decimal (25 becomes
     * "25.0"), the first line always reads 0.0, and the dust line joins its two values with a bare
     * comma, unlike the other lines.
     */
    private static String report(ReportDayActivity rd, double tMax, double tMin, double hMax, double hMin, double dMax, double dMin) {
        return rd.getString(R.string.report2) + " 0.0" + rd.getString(R.string.unit9) + ", \n"
                + rd.getString(R.string.report3) + " " + tMax + rd.getString(R.string.unit6) + ", " + tMin + rd.getString(R.string.unit6) + "\n"
                + rd.getString(R.string.report4) + " " + hMax + rd.getString(R.string.unit7) + ", " + hMin + rd.getString(R.string.unit7) + "\n"
                + rd.getString(R.string.report5) + " " + dMax + rd.getString(R.string.unit8) + "," + dMin + rd.getString(R.string.unit8) + "\n"
                + rd.getString(R.string.report6);
    }

    private static float[] bar(BarChart chart, int set, int i) {
        // Returns null until the chart has data, so waitBar keeps polling and assertBar fails on a
        // mismatch; the array holds the stacked y values of one bar.
        return chart.getData() == null ? null : chart.getData().getDataSetByIndex(set).getValues().get(i).getYVals();
    }

    private static void assertBar(BarChart chart, int set, int i, float... stack) {
        // Allows a difference of 0.001 per segment, whereas waitBar compares exactly.
        assertArrayEquals(stack, bar(chart, set, i), 0.001f);
    }

    /** Lets the reply to a request that fails arrive. */
    private static void settle() {
        // Takes the dialog shown for the last request; one must have been shown, or the poll below
        // throws on null.
        Dialog wait = ShadowDialog.getLatestDialog();
        Flow.until(() -> !wait.isShowing());
    }

    private static void waitBar(BarChart chart, int set, int i, float... stack) {
        // Polls until the bar's stack equals the given values exactly; a bar that is still null or
        // different keeps it waiting.
        Flow.until(() -> java.util.Arrays.equals(stack, bar(chart, set, i)));
    }

    private static void reading(String cid, LocalDateTime at, double... v) throws Exception {
        // Values go out in the order activity, noise, temp, humidity, dust, as strings such as
        // "100.0"; v needs at least five entries.
        Flow.post("/stub/device/report", "cid", cid, "date", at.format(MINUTE), "activity", "" + v[0], "noise", "" + v[1],
                "temp", "" + v[2], "humidity", "" + v[3], "dust", "" + v[4]);
    }

    private static void event(String cid, String code, LocalDateTime at) throws Exception {
        // Every event uses the same file name; only the camera, code and minute differ.
        Flow.post("/stub/device/event", "cid", cid, "evt_code", code, "evt_file", "evt.mp4", "evt_time", at.format(MINUTE));
    }
}
