package com.brilezo.lock.download;

import java.io.File;

/**
 * 下载文件的扩展名：压缩包(zip)与下载中的临时文件(te)
 */
public final class ArchiveUtil {

    /**
     * 以ext为扩展名的下载文件(已是该扩展名时即为file本身)
     */
    public static File getArchiveFile(File file, String ext) {
        return appendExtension(file, ext);
    }

    public static File appendExtension(File file, String ext) {
        // An extension already present is not doubled. "a.zip" with "zip" stays as it is, while
        // "a.te" becomes "a.te.zip".
        if (file.getName().endsWith("." + ext)) {
            return file;
        }
        return new File(file.getPath() + "." + ext);
    }
}
