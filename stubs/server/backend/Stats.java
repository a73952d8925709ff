// Stands in for the app server's /app/proc/status/... figures, computed from the camera's stored readings and events.
package backend;

import static backend.Api.list;
import static backend.Api.ok;
import static backend.Backend.obj;

import backend.Backend.Fail;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

class Stats {
    static class Reading {
        final LocalDateTime t;
        final double[] v; // activity, noise, temp, humidity, dust

        Reading(LocalDateTime t, double[] v) { this.t = t; this.v = v; }
    }

    static class Event {
        final int id;
        final String code, file;
        final LocalDateTime t;

        Event(int id, String code, String file, LocalDateTime t) { this.id = id; this.code = code; this.file = file; this.t = t; }
    }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    static double r1(double v) { return Math.round(v * 10) / 10.0; }

    /** Activity adds up; noise, temperature, humidity and dust are averaged. Null when there are no readings. */
    static double[] agg(List<Reading> rs, Predicate<Reading> in) {
        double[] v = new double[5];
        int n = 0;
        for (Reading r : rs)
            if (in.test(r)) {
                n++;
                for (int i = 0; i < 5; i++) v[i] += r.v[i];
            }
        if (n == 0) return null;
        for (int i = 1; i < 5; i++) v[i] /= n;
        return v;
    }

    static Map<String, Object> row(int no, String date, double[] v) {
        if (v == null) v = new double[5];
        return obj("no", String.valueOf(no), "date", date, "activity", r1(v[0]), "noise", r1(v[1]),
                "temp", r1(v[2]), "humidity", r1(v[3]), "dust", r1(v[4]));
    }

    /** Bucket rows, then 8888 with the largest bucket value per measure (chart scale) and 9999 with the average over buckets with data. */
    static List<Object> rows(List<double[]> buckets, List<String> dates, String date) {
        List<Object> items = new ArrayList<>();
        double[] max = new double[5], sum = new double[5];
        int n = 0;
        for (int b = 0; b < buckets.size(); b++) {
            double[] v = buckets.get(b);
            items.add(row(b + 1, dates.get(b), v));
            if (v == null) continue;
            n++;
            for (int i = 0; i < 5; i++) {
                max[i] = Math.max(max[i], v[i]);
                sum[i] += v[i];
            }
        }
        for (int i = 0; i < 5 && n > 0; i++) sum[i] /= n;
        items.add(row(8888, date, max));
        items.add(row(9999, date, sum));
        return items;
    }

    static Object yearMonthDay(List<Api.Cam> cams) {
        TreeSet<String> months = new TreeSet<>(), years = new TreeSet<>();
        for (Api.Cam c : cams)
            for (Reading r : c.readings) {
                months.add(r.t.getYear() + "." + String.format("%02d", r.t.getMonthValue()));
                years.add(String.valueOf(r.t.getYear()));
            }
        List<Object> items = new ArrayList<>();
        for (String m : months) items.add(obj("type", "1", "arr_date", m));
        for (String y : years) items.add(obj("type", "2", "arr_date", y));
        return list(items, items.size());
    }

    /** type 1: the days of month arr_date (yyyyMM); type 3: the months of year arr_date (yyyy). */
    static Object period2(Api.Cam c, String type, String arr) {
        List<double[]> buckets = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        try {
            if ("1".equals(type)) {
                YearMonth ym = YearMonth.parse(arr, MONTH);
                for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                    LocalDate day = ym.atDay(d);
                    buckets.add(agg(c.readings, r -> r.t.toLocalDate().equals(day)));
                    dates.add(day.format(DAY));
                }
            } else if ("3".equals(type)) {
                int year = Integer.parseInt(arr);
                for (int m = 1; m <= 12; m++) {
                    YearMonth ym = YearMonth.of(year, m);
                    buckets.add(agg(c.readings, r -> YearMonth.from(r.t).equals(ym)));
                    dates.add(ym.format(MONTH));
                }
            } else throw new Fail("false");
        } catch (RuntimeException e) {
            throw e instanceof Fail ? e : new Fail("false");
        }
        List<Object> items = rows(buckets, dates, arr);
        return list(items, items.size());
    }

    /** items1: six-hour buckets of the last three days; items2: today's summary against the past week and month. */
    static Object reportDay(Api.Cam c) {
        LocalDate today = LocalDate.now();
        List<double[]> buckets = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (int d = 2; d >= 0; d--)
            for (int q = 0; q < 4; q++) {
                LocalDateTime from = today.minusDays(d).atStartOfDay().plusHours(6 * q);
                buckets.add(agg(c.readings, r -> !r.t.isBefore(from) && r.t.isBefore(from.plusHours(6))));
                dates.add(from.toLocalDate().format(DAY));
            }
        List<Object> items1 = rows(buckets, dates, today.format(DAY));
        double[] day = agg(c.readings, r -> r.t.toLocalDate().equals(today));
        double sum = day == null ? 0 : day[0];
        double[] mm = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Reading r : c.readings)
            if (r.t.toLocalDate().equals(today))
                for (int i = 0; i < 3; i++) {
                    mm[2 * i] = Math.min(mm[2 * i], r.v[i + 2]);
                    mm[2 * i + 1] = Math.max(mm[2 * i + 1], r.v[i + 2]);
                }
        if (day == null) mm = new double[6];
        int[] count = new int[6];
        String[] codes = {"1", "2", "3", "4", "5", "99"};
        for (Event e : c.events)
            for (int i = 0; i < 6; i++) if (e.t.toLocalDate().equals(today) && e.code.equals(codes[i])) count[i]++;
        List<Object> items2 = new ArrayList<>();
        items2.add(obj("pre_month_activity", percent(c, today, 30, sum), "pre_week_activity", percent(c, today, 7, sum),
                "sum_activity", r1(sum), "max_temp", r1(mm[1]), "min_temp", r1(mm[0]), "max_humidity", r1(mm[3]),
                "min_humidity", r1(mm[2]), "max_dust", r1(mm[5]), "min_dust", r1(mm[4]), "nomove", count[0],
                "damage", count[1], "person", count[2], "overmove", count[3], "noise", count[4], "petcall", count[5]));
        return ok("total1", items1.size(), "items1", items1, "total2", items2.size(), "items2", items2);
    }

    /** Today's activity as a percentage of the daily average over the days before. */
    static double percent(Api.Cam c, LocalDate today, int days, double sum) {
        double[] past = agg(c.readings, r -> r.t.toLocalDate().isBefore(today) && !r.t.toLocalDate().isBefore(today.minusDays(days)));
        return past == null || past[0] == 0 ? 0 : r1(sum * 100 / (past[0] / days));
    }

    static Object recent(Api.Cam c) {
        double[] v = c.readings.isEmpty() ? new double[5] : c.readings.get(c.readings.size() - 1).v;
        return ok("activity", v[0], "noise", v[1], "temp", v[2], "humidity", v[3], "dust", v[4]);
    }

    /** Daily (type 1) or monthly rows between start and end (yyyyMMdd, empty = open). */
    static Object period(Api.Cam c, String type, String start, String end) {
        DateTimeFormatter f = "1".equals(type) ? DAY : MONTH;
        TreeMap<String, List<Reading>> by = new TreeMap<>();
        for (Reading r : c.readings) {
            String d = r.t.format(DAY);
            if ((start.isEmpty() || d.compareTo(start) >= 0) && (end.isEmpty() || d.compareTo(end) <= 0))
                by.computeIfAbsent(r.t.format(f), k -> new ArrayList<>()).add(r);
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, List<Reading>> e : by.entrySet()) {
            Map<String, Object> row = row(0, e.getKey(), agg(e.getValue(), r -> true));
            row.remove("no");
            items.add(row);
        }
        return list(items, items.size());
    }
}
