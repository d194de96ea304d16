/*
 * Extracts a zip archive into a new folder beside it, named after the archive without its
 * extension, and returns that folder. It returns null when the archive is missing, when an I/O
 * error occurs, or when an entry would land outside the folder. Entries are streamed one at a time
 * through an 8192-byte buffer. Parent directories are created as needed, and directory entries
 * produce no file.
 */
package com.caltenex.ble.ota.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩文件转换
 */
public class ArchiveUtils {

    /**
     * 将压缩文件解压
     *
     * @param file 要解压的压缩文件
     * @return 包含解压成功后文件的新文件夹
     */
    public static File unzipFile(File file) {
        if (!file.exists()) {
            return null;
        }
        // Only the text after the last dot is removed, so "fw.v2.zip" gives the folder "fw.v2". A
        // name with no dot makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String fileName = file.getName();
        // 去除拓展名
        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        // 创建新文件夹，用来存放获取到的所有文件
        File folder = new File(file.getParentFile().getPath(), fileName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            ZipFile zipFile = new ZipFile(file);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                InputStream in = zipFile.getInputStream(zipEntry);
                File targetFile = new File(folder, entryName);
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                // Directory entries, and entries that already exist on disk as directories, produce no file.
                if (zipEntry.isDirectory() || targetFile.isDirectory()) {
                    continue;
                }
                // 路径遍历漏洞
                if (!targetFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    // Appending the separator before the prefix test also rejects a sibling such
                    // as "fwX" for folder "fw". One escaping entry, for example "../a.bin", ends
                    // the whole unzip with null, and files already written stay on disk.
                    return null;
                }
                FileOutputStream out = new FileOutputStream(targetFile);
                final int BUF_SIZE = 8192;
                byte[] buffer = new byte[BUF_SIZE];
                int len;
                // read returns -1 at end of stream, and the > 0 test also stops the copy on a
                // zero-length read.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // I/O failures are logged and end the unzip with null. The folder may be partly filled.
            e.printStackTrace();
            return null;
        }
        return folder;
    }
}
