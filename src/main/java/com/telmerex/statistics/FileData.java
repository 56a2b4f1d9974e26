/*
 * Keeps a string-to-string map that is loaded from and saved to a key=value text file, or read
 * from an app asset. The constructors fill the map and set isready. get and put then work on the
 * map in memory, saveToFile and saveAsFile write it back as UTF-8 lines, and updateData rereads
 * the file. Loading keeps only lines that split into exactly two parts on "=" and stops at the
 * first empty line or at end of input.
 */
package com.telmerex.statistics;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class FileData {

    private final static String line_separator = System.getProperty("line.separator");
    /**
     * split treats this as a regex that matches "=" itself. For example, "a=b" gives key a and
     * value b, and "=b" gives an empty key. "a=b=c" splits into three parts and is dropped, and
     * "a=" is dropped too, because split removes trailing empty strings and leaves one part.
     */
    private final static String line_split = "=";
    /**
     * Public and written without any lock. It becomes true after a successful load or save, and
     * false after a failed load, after onDestroy, or at the start of updateData.
     */
    public boolean isready;

    public String fileName;
    private HashMap<String, String> dataMap = new HashMap<String, String>();

    /**
     * A missing file makes openFile return false, so isready stays false and the map is cleared.
     * An IOException is printed and logged with the same result, so this constructor never throws.
     */
    public FileData(String path) {
        try {
            isready = false;
            this.fileName = path;
            isready = openFile(this.fileName);
        } catch (IOException e) {
            e.printStackTrace();
            Log.w(e);
        } finally {
            if (!isready) {
                this.dataMap.clear();
            }
        }
    }

    /**
     * isready becomes true whenever the asset read throws nothing, so an asset with no valid lines
     * still gives isready true with an empty map.
     */
    public FileData(String path, Context context) {
        try {
            isready = false;
            this.fileName = path;

            openAssetsFile(this.fileName, context);
            isready = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!isready) {
                this.dataMap.clear();
            }
        }
    }

    private void openAssetsFile(String path, Context context) throws IOException {
        synchronized (dataMap) {
            dataMap = new HashMap<String, String>();
            InputStream es = context.getAssets().open(path);
            // Reads with the platform default charset, while openFile and readFile read UTF-8.
            InputStreamReader in = new InputStreamReader(es);
            BufferedReader buf = new BufferedReader(in);
            String readLine;

            // reading stops at the first empty line
            while (!TextUtils.isEmpty((readLine = buf.readLine()))) {
                String[] ss = readLine.split(line_split);
                if (ss != null && ss.length == 2) {
                    dataMap.put(ss[0], ss[1]);
                }
            }
            buf.close();
            in.close();
            es.close();
        }
    }

    private boolean openFile(String path) throws IOException {
        synchronized (dataMap) {
            boolean result = true;
            dataMap.clear();
            File f = new File(path);
            // For openFile a missing file is not an error: the map stays empty and false is
            // returned.
            if (f.exists()) {
                FileInputStream es = new FileInputStream(f);
                DataInputStream in = new DataInputStream(es);
                BufferedReader buf = new BufferedReader(new InputStreamReader(in, "utf-8"));
                String readLine;

                while (!TextUtils.isEmpty((readLine = buf.readLine()))) {
                    String[] ss = readLine.split(line_split);
                    if (ss != null && ss.length == 2) {
                        dataMap.put(ss[0], ss[1]);
                    }
                }
                buf.close();
                in.close();
                es.close();
            } else {
                result = false;
            }

            return result;
        }
    }

    public int dataMapSize() {
        return dataMap.size();
    }

    public synchronized String get(String key) {
        return get(key, "");
    }

    /**
     * A missing key gives defvalue exactly as passed, even null, and a stored "null" string gives
     * "". For example, after put("k", null), get("k", "x") returns "" because put stored "".
     */
    public String get(String key, String defvalue) {
        synchronized (dataMap) {
            if (dataMap == null) {
                return defvalue == null ? "" : defvalue;
            }
            String result = dataMap.get(key);
            if (result == null) {
                result = defvalue;
            } else {
                if (result.equals("null")) {
                    result = "";
                }
            }
            return result;
        }
    }

    public boolean isDataMapNull() {
        if (dataMap == null) {
            return true;
        }
        return false;
    }

    /**
     * Only a non-empty map is cleared and has isready reset. With an empty map, isready keeps its
     * current value.
     */
    public void onDestroy() {
        if (dataMap != null && dataMap.size() != 0) {
            synchronized (dataMap) {
                dataMap.clear();
                isready = false;
            }
        }
    }

    /**
     * null and the string "null" are both stored as "". saveAsFile writes that as "k=", which
     * loads back as one part and is dropped, so after a reload get returns the default for that
     * key.
     */
    public void put(String key, String value) {
        synchronized (dataMap) {
            if ("null".equals(value)) {
                dataMap.put(key, "");
            } else if (value == null) {
                dataMap.put(key, "");
            } else {
                dataMap.put(key, value);
            }
        }
    }

    /**
     * 把文件里面的数据读出来
     * 
     * @param path
     * @throws IOException
     */
    protected synchronized void readFile(String path) throws IOException {
        // The map is cleared before the file is opened, so a missing file throws
        // FileNotFoundException and leaves the map empty.
        synchronized (dataMap) {
            dataMap.clear();
            File f = new File(path);
            FileInputStream es = new FileInputStream(f);

            DataInputStream in = new DataInputStream(es);
            BufferedReader bufRd = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String readLine;

            while (!TextUtils.isEmpty((readLine = bufRd.readLine()))) {
                String[] ss = readLine.split(line_split);
                if (ss != null && ss.length == 2) {
                    dataMap.put(ss[0], ss[1]);
                }
            }
            bufRd.close();
            in.close();
            es.close();
        }
    }

    public synchronized void saveAsFile(String path) throws IOException {
        File newFile = new File(path);
        File baseDir = newFile.getParentFile();
        if (baseDir != null) {
            try {
                if (!baseDir.exists()) {
                    // retry creating the directory, waiting 200 ms between attempts
                    byte i = 5;
                    // i starts at 5 and each failed mkdirs lowers it by one. The sixth failure
                    // takes it to -1 and breaks the loop, so there are at most six attempts with
                    // five 200 ms busy-waits, about one second in all. If the directory is still
                    // absent, the FileOutputStream below throws.
                    while (!baseDir.mkdirs()) {
                        i--;
                        if (i < 0) {
                            break;
                        }
                        try {
                            long now = System.currentTimeMillis();
                            while (System.currentTimeMillis() - now < 200) {
                                Thread.yield();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        StringBuffer s = new StringBuffer();
        // The first line is a single space. It is not empty, so loading reads past it, and as a
        // single part it is skipped. An empty line here would stop loading before any key.
        s.append(" " + line_separator);
        synchronized (dataMap) {
            // Entries are written in HashMap order, not insertion order. A key or value containing
            // "=" or a line break will not load back as it was written.
            for (Map.Entry<String, String> en : dataMap.entrySet()) {
                String key = en.getKey();
                s.append(key).append("=").append(en.getValue()).append(line_separator);
            }
        }
        // Overwrites any existing file without rereading it, so keys that exist only in the file
        // on disk are lost.
        FileOutputStream es = new FileOutputStream(newFile);
        OutputStreamWriter out = new OutputStreamWriter(es, "utf-8");
        out.write(s.toString());
        out.close();
        es.close();
        // isready becomes true after a successful write even if the earlier load failed.
        if (!isready) {
            isready = true;
        }
    }

    public synchronized void saveToFile() throws IOException {
        saveAsFile(fileName);
    }

    /**
     * On an IOException, isready stays false and false is returned. The map is then either cleared
     * or partly filled by readFile.
     */
    public synchronized boolean updateData() {
        try {
            isready = false;
            readFile(fileName);
            isready = true;
            return isready;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isready;
    }
}
