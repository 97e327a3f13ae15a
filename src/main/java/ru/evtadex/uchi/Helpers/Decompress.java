/*
 * Extracts every entry of a zip archive into a destination directory, copying each file's bytes
 * through one shared 8 KB buffer. The static unzip method needs no instance. It computes the
 * destination's canonical path once, then checks each entry's resolved path against it before
 * creating directories or writing anything.
 */
package ru.evtadex.uchi.Helpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Decompresses a zip file to a local directory
 */

public class Decompress {
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;
    }

    public static void unzip(File archive, File destination) throws IOException {

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
        try {
            String destPath = destination.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
            ZipEntry ze = null;
            int size;
            byte[] buffer = new byte[8 * 1024];

            while ((ze = zin.getNextEntry()) != null) {

                File path = new File(destination, ze.getName());
                String entryPath = path.getCanonicalPath();
                // Canonical paths resolve .. segments, so an entry like ../x lands outside
                // destPrefix. That aborts the whole extraction with an IOException, and files
                // already written are left in place.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix))
                    throw new IOException("Entry is outside of the target directory: " +
                            ze.getName());
                File dir;

                if (ze.isDirectory())
                    dir = path;
                else
                    dir = path.getParentFile();
                // Parent directories are created on demand, since a file entry may come with no
                // directory entry before it.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());

                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(path);
                try {
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((size = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, size);
                    }
                }
                finally { fout.close(); }
            }

        }
        finally {
            zin.close();
        }
    }
}
