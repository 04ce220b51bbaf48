/*
 * Keeps GetFeature output in a per-request file in the supplier's cache directory. A file younger
 * than the allowed age is replayed; otherwise it is reopened for writing, so output goes to it
 * first and is copied to the client afterwards.
 */
package org.mivera.wfs;

import com.ixnovia.apputils.CopyUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class WFServiceCache implements Closeable {
    private File cacheFile;
    protected final PrintWriter out;
    private boolean fresh;

    protected WFServiceCache(File dir, int minutes, GetFeature_Request fr) throws FileNotFoundException {
        // check cache file
        long maxAgeMSecs = minutes * 60 * 1000;
        // a request limited by COUNT/MAXFEATURES has its own file
        String fileName = fr.TYPENAME.getFirst(false) + "_" + minutes + (fr.count > 0 ? "_" + fr.count : "") + "." + fr.outputFormat;
        // For type roads, 10 minutes and count 50 the name is roads_10_50 plus the format; with
        // count 0 the _50 part is left out.
        cacheFile = resolveInDir(dir, fileName);
        // File.lastModified gives 0 for a missing file, so its age is huge and it counts as stale.
        // new PrintWriter then creates it.
        long ageMSecs = System.currentTimeMillis() - cacheFile.lastModified();
        // 10 minutes gives a limit of 600000 ms.
        fresh = ageMSecs < maxAgeMSecs;
        if (!fresh)
            out = new PrintWriter(cacheFile);
        else
            out = null;
    }

    /**
     * The canonical path must lie strictly inside the directory; a null directory means the
     * current working directory. A name such as ../x, the directory itself, or a failing canonical
     * lookup all end in FileNotFoundException.
     */
    private static File resolveInDir(File dir, String fileName) throws FileNotFoundException {
        File file = new File(dir, fileName);
        boolean inside;
        try {
            File base = (dir == null ? new File("") : dir).getCanonicalFile();
            File canonical = file.getCanonicalFile();
            inside = canonical.toPath().startsWith(base.toPath()) && !canonical.equals(base);
        } catch (IOException e) {
            inside = false;
        }
        if (!inside)
            throw new FileNotFoundException(fileName);
        return file;
    }

    public String getID() {
        return cacheFile.getParentFile().getName() + "/" + cacheFile.getName();
    }

    public boolean fresh() {
        return fresh;
    }

    public void readAll(PrintWriter out) throws Exception {
        CopyUtils.copyAsText(cacheFile, out);
    }

    @Override
    public void close() {
        // out is null when the file was fresh, because nothing was written.
        if (out != null)
            out.close();
    }
}
