/*
 * Keeps string key=value pairs in a HashMap that is loaded from a UTF-8 file on disk or from an
 * app asset, and writes them back as key=value lines. A constructor loads once and sets loaded;
 * reload rereads the same path, save or saveTo writes the map out, and release drops the map for
 * good. Reads and writes lock on the map object, while reload, saveTo and the one-argument
 * getProperty also lock on the instance. Parsing stops at the first empty line and keeps only
 * lines that split into exactly two parts on '='.
 */
package com.brilezo.lock.cache;

import android.content.Context;
import android.text.TextUtils;

import com.brilezo.lock.util.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class PropertyFile {
    /**
     * loadAssets replaces this map instead of clearing it, and release sets it to null, after
     * which isReleased is true.
     */
    private HashMap<String, String> properties = new HashMap<String, String>();
    /**
     * Becomes true only after a successful load or save; reload, clear and release reset it.
     */
    public boolean loaded;
    private static final String lineSeparator = System.getProperty("line.separator");

    public String path;

    /**
     * A missing file leaves loaded false and the map empty instead of throwing; an IOException is
     * logged and also leaves the map empty.
     */
    public PropertyFile(String localPath) {
        try {
            //设置标识(因为只是读,所以没有问题)
            loaded = false;
            this.path = localPath;
            loaded = loadIfExists(path);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logException(e);
        } finally {
            if (!loaded)   //确保不加载FALSE数据
            {
                properties.clear();

            }
        }
    }

    /**
     * Reads from the app's assets instead of the filesystem; loaded becomes true only if the asset
     * opened and parsed without an IOException.
     */
    public PropertyFile(String assetPath, Context context) {
        try {
            //设置标识(因为只是读,所以没有问题)
            loaded = false;
            this.path = assetPath;
            this.loadAssets(path, context);
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 确保不加载FALSE数据
            if (!loaded) {
                properties.clear();
            }
        }
    }

    private void loadAssets(String filePath, Context context) throws IOException {
        synchronized (this.properties) {
            this.properties = new HashMap<String, String>();
            InputStream inputStream = context.getAssets().open(filePath);
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            while (true) {
                String line = bufferedReader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                // Example: the line a=b gives key a and value b, while a=b=c splits into three
                // parts and is skipped, as is a line with no '='; the first empty line or the end
                // of the stream ends the loop.
                String[] split = line.split("=");
                if ((split != null) && (split.length == 2)) {
                    properties.put(split[0], split[1]);
                }
            }
            bufferedReader.close();
            reader.close();
            inputStream.close();
        }
    }

    /**
     * Clears the map first, then returns false without reading when the path does not exist, so
     * the map stays empty.
     */
    private boolean loadIfExists(String filePath) throws IOException {
        boolean exist = false;
        synchronized (properties) {
            properties.clear();
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                DataInputStream din = new DataInputStream(fis);
                BufferedReader reader = new BufferedReader(new InputStreamReader(din, "utf-8"));
                while (true) {
                    String line = reader.readLine();
                    if (TextUtils.isEmpty(line)) {
                        break;
                    }
                    String[] split = line.split("=");
                    if ((split != null) && (split.length == 2)) {
                        properties.put(split[0], split[1]);
                    }
                }
                reader.close();
                din.close();
                fis.close();
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Unlike loadIfExists, a missing file throws FileNotFoundException after the map is cleared,
     * and reload turns that into loaded being false.
     */
    private synchronized void readFile(String f) throws IOException {
        synchronized (properties) {
            properties.clear();
            File file = new File(f);
            FileInputStream fis = new FileInputStream(file);
            DataInputStream din = new DataInputStream(fis);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(din, "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                String[] split = line.split("=");
                if ((split != null) && (split.length == 2)) {
                    properties.put(split[0], split[1]);
                }
            }
            reader.close();
            din.close();
            fis.close();
        }
    }

    /**
     * Creates any missing parent directories, then overwrites the file with every entry; write
     * errors propagate as IOException.
     */
    public final synchronized void saveTo(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            try {
                if (!dir.exists()) {
                    // Trace: each failed mkdirs lowers count (5 to 4, then 3, and so on) and
                    // waits, and after the sixth failed attempt count reaches -1 and the loop
                    // stops, so there are at most six attempts with five waits between them.
                    byte count = 5;
                    while (!dir.mkdirs()) {
                        if ((--count) < 0) {
                            break;
                        }
                        try {
                            // wait for a moment
                            long start = System.currentTimeMillis();
                            long end = 200;
                            // Spins on Thread.yield for the 200 ms instead of sleeping.
                            while (System.currentTimeMillis() - start < end) {
                                Thread.yield();
                            }
                        } catch (Exception exe) {
                            // okay, ignore exception
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuffer propertyData = new StringBuffer();
        // A line holding one space leads the file so that its first line is not empty; the loaders
        // stop at the first empty line, and they skip this line because it has no '='.
        propertyData.append(" " + lineSeparator);
        synchronized (properties) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String key = entry.getKey();
                propertyData.append(key);
                propertyData.append("=").append(entry.getValue()).append(lineSeparator);
            }
        }
        // Whether the directory was created is not checked, so FileOutputStream throws here if the
        // parent is still missing.
        OutputStream output = new FileOutputStream(file);
        Writer writer = new OutputStreamWriter(output, "utf-8");
        writer.write(propertyData.toString());
        writer.close();
        output.close();
        // Marks the file as loaded once a save succeeds, even when the file did not exist at
        // construction.
        if (!loaded) {
            loaded = true;
        }
    }

    public void setProperty(String key, String value) {
        synchronized (properties) {
            // Both null and the text "null" are stored as an empty string.
            if ("null".equals(value)) {
                properties.put(key, "");
            } else if (value == null) {
                properties.put(key, "");
            } else {
                properties.put(key, value);
            }
        }
    }

    /**
     * Rereads path from scratch and returns false, with the map already cleared, if the file is
     * missing or unreadable.
     */
    public synchronized boolean reload() {
        try {
            loaded = false;
            readFile(path);
            this.loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loaded;
    }

    public synchronized String getProperty(String key) {
        return getProperty(key, "");
    }

    /**
     * Example: a missing key with default "x" gives "x", and a stored value of "null" gives "";
     * the one-argument form uses "" as its default.
     */
    public String getProperty(String key, String defaultValue) {
        Object value;
        synchronized (properties) {
            if (properties == null) {
                if (defaultValue == null) {
                    value = "";
                } else {
                    value = defaultValue;
                }
            } else {
                value = properties.get(key);

                if (value == null) {
                    value = defaultValue;
                } else if (value.equals("null")) {
                    value = "";
                }
            }
        }
        return (String) value;
    }

    public final synchronized void save() throws IOException {
        saveTo(path);
    }

    /**
     * After this the instance cannot be reused: size, getProperty and setProperty throw
     * NullPointerException, while isReleased reports the state.
     */
    public final void release() {
        if (properties != null) {
            properties.clear();
        }
        properties = null;
        path = null;
        loaded = false;
    }

    /**
     * An already empty or released map returns early and leaves loaded unchanged.
     */
    public void clear() {
        if (properties == null || properties.size() == 0) {
            return;
        }
        //这里同步掉就防止有人读取到错误的数据
        synchronized (properties) {
            properties.clear();
            loaded = false;
        }
    }

    public final boolean isReleased() {
        return properties == null;
    }

    public final int size() {
        return properties.size();
    }

}
