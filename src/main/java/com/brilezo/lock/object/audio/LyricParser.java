/*
 * Reads a UTF-8 lyric file with [m:ss] style time tags into a list of display rows and a list of
 * millisecond times. Rows wider than maxWidth, as measured by paint, are split. Playback progress
 * then becomes a vertical scroll offset plus a within-row progress, and getOffsetForY maps a
 * scroll position back to a time. Set the paint, width and line height before loadLrc and
 * updateProgress. Call reset between files, since loading appends to the existing lists.
 */
package com.brilezo.lock.object.audio;

import android.graphics.Paint;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricParser {
    private Paint paint;
    /**
     * Milliseconds added by parseTime; loadLrc stores the value of an [offset:N] tag here, and
     * reset sets it back to 0.
     */
    private int timeOffset;
    private List<String> lines = new ArrayList();
    /**
     * Row times in file order. A lyric line without a time tag adds a row but no time, so this
     * list and lines can differ in length.
     */
    private List<Integer> times = new ArrayList();
    private float maxWidth;
    /**
     * Index into times of the current row; both updateProgress and getOffsetForY write it.
     */
    private int lineIndex;
    private float lineHeight;
    private float lineProgress;
    private float scrollOffset;

    /**
     * Splits one lyric into rows of about maxWidth. It breaks at '\n' and otherwise backs up so a
     * row ends before a run of ASCII letters, digits, '_' or apostrophes. Example with 10-unit
     * characters and maxWidth 50: for "abc defgh" the check fires at i=5, because "abc d" measures
     * 50. i then backs up past 'e' and 'd' to the space at 3, giving the row "abc ", and the
     * leftover "defgh" becomes the last row.
     */
    private String[] wrapLine(String line) {
        if (this.paint == null) {
            return new String[] { line };
        }
        if (this.paint.measureText(line) <= this.maxWidth) {
            return new String[] { line };
        }
        float maxWidth = this.maxWidth;
        Paint paint = this.paint;
        if ((maxWidth <= 0.0F) || (line == null)) {
            return new String[] { "" };
        }
        if (line.equals("")) {
            return new String[] { "" };
        }
        List<String> strList = new ArrayList();
        int len = line.length();
        int start = 0;
        for (int i = 0; i < len; i++) {
            if (line.charAt(i) == '\n') {
                strList.add(line.substring(start, i));
                start = i + 1;
            } else if (paint.measureText(line.substring(start, i)) >= maxWidth) {
                boolean wordFlag = true;
                int end = i;
                do {
                    if (i > start && line.substring(i, i + 1).matches("['_0-9a-zA-Z]"))
                        i--;
                    else {
                        wordFlag = false;
                    }
                } while (wordFlag);
                // A single word fills the whole row, so it is cut mid-word and the row becomes
                // exactly the text that hit the width.
                if (i == start) {
                    i = end - 1;
                }

                // The row keeps the character at i, so it is never wider than the text that
                // triggered the cut; the next row starts right after it.
                strList.add(line.substring(start, i + 1));
                start = i + 1;
            }
        }

        if (start < len) {
            strList.add(line.substring(start));
        }
        String[] texts = new String[strList.size()];
        strList.toArray(texts);
        strList.clear();
        return texts;
    }

    public final float getScrollOffset() {
        return this.scrollOffset;
    }

    public final void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Finds the first row whose time is at or after progress and scrolls so the row before it is
     * at the top. lineProgress becomes the share of the gap between those two times already
     * played, scaled to lineHeight. Example: times [1000, 4000, 7000], lineHeight 40 and progress
     * 5000 give lineIndex 2, scrollOffset 40, wasteTime 3000 and lineProgress 40/3000 × 1000 ≈
     * 13.3.
     */
    public final void updateProgress(long progress) {
        if (this.times == null) {
            return;
        }
        int size = this.times.size();
        int curIndex = this.lineIndex;
        for (int index = 0; index < size; index++) {
            if (this.times.get(index) >= progress) {
                this.lineIndex = index;
                break;
            }
        }
        if (this.lineIndex != 0)
            this.scrollOffset = ((this.lineIndex - 1) * this.lineHeight);
        else {
            this.scrollOffset = 0.0F;
        }
        if ((this.times.size() == 0) || (this.lineIndex == 0)) {
            this.lineProgress = 0.0F;
            return;
        }
        // Equal neighbouring times, as wrapped rows get, make this 0. Because lineHeight is a
        // float, lineProgress then becomes infinite or NaN instead of throwing.
        int wasteTime = this.times.get(this.lineIndex)
                - this.times.get(this.lineIndex - 1);
        float unitTime = this.lineHeight / wasteTime;
        this.lineProgress = (unitTime * (wasteTime - (this.times.get(this.lineIndex) - progress)));
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Appends the file's rows and times to the current lists. Returns false when external storage
     * is not mounted or the file is missing. Otherwise it returns true, even when reading or
     * parsing threw; in that case a fixed marker string is appended to lines after whatever was
     * read so far.
     */
    public final boolean loadLrc(String lrcPath) {
        InputStreamReader reader = null;
        FileInputStream stream = null;
        BufferedReader br = null;
        if (!AppUtils.isExternalStorageMounted()) {
            return false;
        }
        File file = new File(lrcPath);
        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
                reader = new InputStreamReader(stream, "utf-8");
                br = new BufferedReader(reader);
                String line;
                while ((line = br.readLine()) != null) {
                    String[] texts;
                    if (!TextUtils.isEmpty(line)) {
                        // Only the first time tag on a line is recorded, e.g. [1:05], [01:05.30]
                        // or [01:05:30].
                        Matcher matcher = Pattern.compile("\\[\\d{1,2}:\\d{1,2}([\\.:]\\d{1,2})?\\]").matcher(line);
                        boolean timed = matcher.find();
                        if (timed) {
                            String result = matcher.group();
                            // parsed on a fresh instance, so the offset tag is not applied
                            this.times.add(Integer.valueOf(new LyricParser().parseTime(result)));
                        }
                        if ((line.indexOf("[ar:") == -1) && (line.indexOf("[ti:") == -1)
                                && (line.indexOf("[by:") == -1) && (line.indexOf("[al:") == -1)) {
                            if (line.indexOf("[offset:") != -1) {
                                this.timeOffset = Integer.parseInt(line.substring(line.indexOf(":") + 1,
                                        line.indexOf("]")));
                            } else {
                                // Removes the first bracketed group, and any identical copies of
                                // it, from the text; a line with several different tags keeps the
                                // later ones in its displayed text.
                                if ((line.indexOf("[") != -1) && (line.indexOf("]") != -1)
                                        && (line.indexOf("]") > line.indexOf("["))) {
                                    line = line
                                            .replace(line.substring(line.indexOf("["), line.indexOf("]") + 1), "");
                                }
                                if (!TextUtils.isEmpty(line)) {
                                    texts = wrapLine(line);
                                    if (texts.length == 1)
                                        this.lines.add(line);
                                    else {
                                        int len = texts.length;
                                        int lastTime = (this.times != null) && (this.times.size() > 0) ? this.times.get(this.times.size() - 1) : 0;
                                        for (int i = 0; i < len; i++) {
                                            this.lines.add(texts[i]);
                                            if (i != 0) {
                                                // Every continuation row gets the same time,
                                                // lastTime plus 300 ms per row. A 3-row lyric tagged
                                                // 12340 stores 12340 for row 1 and 13240 for rows 2
                                                // and 3.
                                                this.times.add(Integer.valueOf(len * 300 + lastTime));
                                            }
                                        }
                                    }
                                } else if (timed) {
                                    // A time tag with no text left after removal drops the time it
                                    // just added, so it creates neither a row nor a time.
                                    this.times.remove(this.times.size() - 1);
                                }
                            }
                        } else
                            line.substring(line.indexOf(":") + 1, line.indexOf("]"));
                    }
                }
                Logger.flush();
                Logger.flush();
            } catch (Exception e) {
                e.printStackTrace();
                this.lines.add("歌词异常");
            } finally {
                try {
                    if (br != null)
                        br.close();
                    if (reader != null)
                        reader.close();
                    if (stream != null)
                        stream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Inverse of updateProgress: picks a row from y and interpolates between that row's time and
     * the previous one. Returns -1 with fewer than two times and 0 after release.
     */
    public final int getOffsetForY(float y) {
        int time = 0;
        if (this.times != null) {
            int max = this.times.size() - 1;
            if (max < 1) {
                return -1;
            }
            // Row under y, counted from 1 and clamped to [1, size - 1] so both neighbouring times
            // exist; this overwrites the lineIndex that updateProgress keeps.
            this.lineIndex = ((int) (y / this.lineHeight) + 1);
            if (this.lineIndex < 1)
                this.lineIndex = 1;
            else if (this.lineIndex >= max) {
                this.lineIndex = max;
            }
            int wasteTime = this.times.get(this.lineIndex)
                    - this.times.get(this.lineIndex - 1);
            float unitTime = this.lineHeight / wasteTime;
            // Equals times[lineIndex - 1] plus the fraction (y % lineHeight) / lineHeight of the
            // gap. Example: times [1000, 4000, 7000], lineHeight 40 and y 53.3 give lineIndex 2
            // and a 13.3-pixel remainder. 13.3 × 3000/40 ≈ 1000, so the result is 5000, the
            // progress that gave scrollOffset 40 plus lineProgress 13.3.
            int nowTime = (int) -(wasteTime - y % this.lineHeight / unitTime - this.times.get(this.lineIndex));

            return nowTime;
        }
        return time;
    }

    /**
     * "[01:02.50]" becomes 1×60000 + 2×1000 + 50×10 = 62500, plus timeOffset. The fraction is
     * always read as hundredths, so "[01:02.5]" adds 50 ms, not 500.
     */
    private int parseTime(String time) {
        time = time.substring(1, time.length() - 1);
        String[] min = time.replace(".", ":").split(":");

        // the hundredths part is optional in the tag
        return Integer.parseInt(min[0]) * 60 * 1000 + Integer.parseInt(min[1]) * 1000
                + (min.length > 2 ? Integer.parseInt(min[2]) * 10 : 0) + this.timeOffset;
    }

    public final List<String> getLines() {
        return this.lines;
    }

    /**
     * Paint, width, line height, scrollOffset and lineProgress keep their values.
     */
    public final void reset() {
        this.timeOffset = 0;
        this.lineIndex = 0;
        if (this.lines != null) {
            this.lines.clear();
        }
        if (this.times != null)
            this.times.clear();
    }

    public final void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final void release() {
        reset();
        this.paint = null;
        this.lines = null;
        this.times = null;
    }

    public final float getLineHeight() {
        return this.lineHeight;
    }

    public final float getLineProgress() {
        return this.lineProgress;
    }
}
