/*
 * File helpers for the app: a shared lazily created instance, a recursive copy that rebuilds a
 * source file or folder tree inside a destination folder through NIO channel transfers, a rename
 * that keeps the old extension, and saving a Bitmap as a PNG under APP_DIRECTORY from Constants.
 * Copy and rename are static and need no instance; storeImage is the only instance method, so
 * callers reach it through getInstance. Copy errors are printed, not thrown.
 */
package app.melsavik.com.student_app.helper;

import android.graphics.Bitmap;

import app.melsavik.com.student_app.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Date;

public class FileOperations implements Constants {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile FileOperations Instance = null;

    public static FileOperations getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (Instance == null) {
            synchronized (FileOperations.class) {
                if (Instance == null) {
                    Instance = new FileOperations();
                }
            }
        }
        return Instance;
    }

    // copies a file, or a directory with everything in it, into the directory dstDir
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            // The destination keeps the source's own name, so copying /a/b into /c yields /c/b.
            // Each recursive call then passes that dst as the next parent folder.
            File dst = new File(dstDir, src.getName());

            // Directories are never created here directly. Their folders appear only when copyFile
            // makes each file's parent, so an empty source directory produces nothing at the
            // destination.
            if (src.isDirectory()) {
                String[] files = src.list();
                for (String file : files) {
                    copyFileOrDirectory(new File(src, file).getPath(), dst.getPath());
                }
            } else {
                copyFile(src, dst);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(File sourceFile, File destFile) throws IOException {
        // Missing parent folders are made first, because FileOutputStream cannot create them
        // itself.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Writes source.size() bytes starting at position 0. A freshly opened FileOutputStream
            // has already truncated any existing destination file.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null)
                source.close();
            if (destination != null)
                destination.close();
        }
    }

    // renames dir/fileName to dir/name, keeping the extension, and returns the new path
    public static String renamFile(String name, File dir, String fileName) {
        // The extension runs from the last dot, so renamFile("notes", dir, "a.tar.gz") gives
        // notes.gz. A name with no dot gets no extension.
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        File from = new File(dir, fileName);
        File to = new File(dir, name + extension);
        from.renameTo(to);
        // The path is built from the target File alone, so it is the same string whatever renameTo
        // returned.
        return to.getPath();
    }

    // saves the bitmap as a PNG in the app's folder and returns its path
    public String storeImage(Bitmap image) throws FileNotFoundException {
        File dir = new File(APP_DIRECTORY + File.separator);
        // mkdirs creates APP_DIRECTORY and any missing parents, and does nothing if the folder
        // already exists.
        dir.mkdirs();

        // The file name is the current time in milliseconds plus .png, so two saves in the same
        // millisecond target the same file.
        File pictureFile = new File(dir, new Date().getTime() + ".png");
        FileOutputStream fos = new FileOutputStream(pictureFile);
        // Quality 100 is passed, but PNG is lossless and ignores the quality value.
        image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pictureFile.getPath();
    }
}
