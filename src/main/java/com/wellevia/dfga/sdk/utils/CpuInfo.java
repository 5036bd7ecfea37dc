/*
 * Reads CPU facts from Build fields, /proc and /sys/devices/system/cpu: the SoC name, the core
 * count, the highest maximum frequency and a usage percentage for this process. File reads sit in
 * try blocks whose failures leave a default such as "NULL" or 0. getCpuUsagePercent samples this
 * process's CPU time and the summed time_in_state of the cores twice, 100 ms apart, then divides
 * the differences. getTotalCpuTime is not called by the other methods shown.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Pattern;

public class CpuInfo {

    /**
     * 获取 SOC 名称
     *
     * @return 返回SOC 名称
     */
    public static String getSocName() {
        String socName = "";
        // On API 31 (S) and above the SoC fields are used; below it socName stays "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            socName = Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        if (StringUtils.isNotEmpty(socName)) {
            return socName;
        }

        // Fallback when the Build SoC fields give nothing: take the first /proc/cpuinfo line
        // containing "Hardware" and keep the text after ": ", so "Hardware\t: ABC123" gives
        // "ABC123"; if no such line exists, Processor stays "NULL".
        String Processor = "NULL";
        try (BufferedReader cpuinfo = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String lineStr;
            while ((lineStr = cpuinfo.readLine()) != null) {
                if (lineStr.contains("Hardware")) {
                    Processor = lineStr.split(": ")[1];
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        // Fallback order: the cpuinfo value, then Build.HARDWARE, then socName unless it is only
        // the " " separator, then "NULL".
        if (StringUtils.isEmpty(Processor)) {
            if (StringUtils.isEmpty(Build.HARDWARE)) {
                if (!StringUtils.isEmpty(socName) && !socName.equals(" ")) {
                    return socName;
                } else {
                    return "NULL";
                }
            } else {
                return Build.HARDWARE;
            }
        } else {
            return Processor;
        }
    }

    /**
     * Counts entries named cpu followed by exactly one digit (cpu0 to cpu9); returns -1 when the
     * directory cannot be listed.
     */
    public static int getCpuCoreCount() {
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        });
        if (files == null) {
            return -1;
        }
        return files.length;
    }

    public static String getCpuMaxFreq() {
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        });
        // Keeps the largest cpuinfo_max_freq over the matched cores; a core whose file is missing
        // or unparsable is skipped.
        long maxFreq = 0;
        for (File file : files) {
            try (BufferedReader reader =
                         new BufferedReader(new FileReader(file.getAbsolutePath() + "/cpufreq/cpuinfo_max_freq"))) {
                String freqValue = reader.readLine();
                if (freqValue != null) {
                    long temp = Long.parseLong(freqValue);
                    if (temp > maxFreq) {
                        maxFreq = temp;
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }

        if (maxFreq == 0) {
            return "NULL";
        } else {
            // cpufreq values are in kHz, so dividing by 1,000,000 gives GHz: 2841600 becomes
            // "2.842", printed with the default locale's decimal separator.
            return String.format(Locale.getDefault(), "%.3f", maxFreq / 1000000.0);
        }

    }

    public static double getCpuUsagePercent() {
        long cpuTimeInStates1 = getCpuTimeInStates();
        long processCpuTime1 = getProcessCpuTime();

        try {
            //睡眠100ms，尽量保证两次获得的cpu时间不一样
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long cpuTimeInStates2 = getCpuTimeInStates();
        long processCpuTime2 = getProcessCpuTime();

        // A zero from any read means that source failed, so the result is 0.0 instead of a ratio
        // built on partial data.
        if (cpuTimeInStates1 == 0 || processCpuTime1 == 0 || cpuTimeInStates2 == 0 || processCpuTime2 == 0) {
            return 0.0d;
        }
        double percent = 0.0d;
        // Example: the process time grows by 5 while the summed time_in_state grows by 200, giving
        // 5 / 200 * 100 = 2.5.
        percent = (processCpuTime2 - processCpuTime1) / 1.0D / (cpuTimeInStates2 - cpuTimeInStates1) / 1.0D * 100.0D;
        return percent;
    }

    /**
     * 获取系统总CPU使用时间
     *
     * @return 系统CPU总的使用时间
     */
    public static long getTotalCpuTime() {
        long timeStamp = 0;
        // The first line of /proc/stat is the aggregate "cpu" line, which has two spaces after
        // "cpu". So split(" ") yields an empty string at index 1, and the user, nice, system,
        // idle, iowait, irq and softirq counters at indices 2 to 8.
        try (RandomAccessFile cpuInfos = new RandomAccessFile("/proc/stat", "r");) {
            String line = cpuInfos.readLine();
            if (line != null) {
                String[] cpuInfosArray = line.split(" ");
                timeStamp = Long.parseLong(cpuInfosArray[2]) +
                        Long.parseLong(cpuInfosArray[3]) +
                        Long.parseLong(cpuInfosArray[4]) +
                        Long.parseLong(cpuInfosArray[5]) +
                        Long.parseLong(cpuInfosArray[6]) +
                        Long.parseLong(cpuInfosArray[7]) +
                        Long.parseLong(cpuInfosArray[8]);
            }
        } catch (Exception e) {
        }
        return timeStamp;
    }

    /**
     * 获取应用占用的CPU时间
     *
     * @return 应用所占用的CPU时间
     */
    public static long getProcessCpuTime() {
        long timeStamp = 0;

        try (RandomAccessFile pidInfos = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")) {
            String line = pidInfos.readLine();
            if (line != null) {
                String[] pidInfosArray = line.split(" ");
                // Indices 13 and 14 are the 14th and 15th fields of /proc/<pid>/stat, utime and
                // stime, in clock ticks.
                timeStamp = Long.parseLong(pidInfosArray[13]) +
                        Long.parseLong(pidInfosArray[14]);
            }
        } catch (Exception e) {
        }
        return timeStamp;
    }

    private static long getCpuTimeInStates() {
        File dir = new File("/sys/devices/system/cpu/");
        // 获取到 cpu 目录 下所有形如 cpu[0-9]开头的子文件名
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        });

        long timeStamp = 0;
        // Each time_in_state line is "<frequency> <time>"; column 1 is summed over every line of
        // every matched core, giving the total time spent across all frequency states.
        for (File file : files) {
            try (RandomAccessFile cpuInfos = new RandomAccessFile(file.getAbsoluteFile() + "/cpufreq/stats/time_in_state",
                    "r")) {
                String line = "";
                while ((line = cpuInfos.readLine()) != null) {
                    String[] cpuInfosArray = line.split(" ");
                    timeStamp += Long.parseLong(cpuInfosArray[1]);
                }
            } catch (Exception e) {
                // A core whose file cannot be read is skipped; the totals of the other cores are
                // kept.
            }
        }
        return timeStamp;

    }
}
