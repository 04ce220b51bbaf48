/*
 * Computes the file and directory paths of a migration store under one root: per-job folders with
 * an index.properties file, a jobs index, a deleted-jobs folder, client and user property files
 * keyed by numeric ID, a client-jobs folder, and folders for accounts, status and unmatched files.
 * The path getters build File objects and create nothing on disk. The ID listings parse numeric
 * names, skip any name that does not parse, and sort the result in ascending order.
 */
package com.ralnovo.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RalnoVoMigrationFileSystem
{
    /**
     * Root directory that every returned path resolves under.
     */
    protected final File migrationDir;

    public RalnoVoMigrationFileSystem(File dir)
    {
        this.migrationDir = dir;
    }

    public File getJobsDir()
    {
        return new File(this.migrationDir, "jobs");
    }

    public File getJobDir(long jobID)
    {
        return new File(this.getJobsDir(), Long.toString(jobID));
    }

    public File getJobsDeletedDir()
    {
        return new File(this.migrationDir, "jobs_deleted");
    }

    public File getJobFile(long jobID)
    {
        return new File(this.getJobDir(jobID), "index.properties");
    }

    /**
     * Returns an empty list when the job directory is missing; otherwise it returns the plain
     * files whose names start with prefix, in the order listFiles gives them. An existing path
     * must be a directory, because listFiles returns null otherwise and the loop throws.
     */
    public List<File> getJobFiles(long jobID, String prefix)
    {
        List<File> result = new ArrayList<File>();
        File dir = this.getJobDir(jobID);
        if (!dir.exists())
        {
            return result;
        }
        for (File f : dir.listFiles())
        {
            if (f.isFile() && (f.getName().startsWith(prefix)))
            {
                result.add(f);
            }
        }

        return result;
    }

    public List<Long> getJobIDs()
    {
        return this.getDirIDs(this.getJobsDir());
    }

    public File getJobsIndex()
    {
        return new File(this.getJobsDir(), "INDEX.properties");
    }

    public File getClientsDir()
    {
        return new File(this.migrationDir, "clients");
    }

    public File getClientFile(long ID)
    {
        return new File(this.getClientsDir(), ID + ".properties");
    }

    /**
     * The ID is the part of the name before the first dot, so "42.properties" gives 42. Names with
     * no dot, or whose prefix is not numeric, throw inside the try and are skipped. The INDEX-JOBS
     * folder is excluded by the isFile check, and two files such as "42.properties" and "42.bak"
     * would add 42 twice.
     */
    public List<Long> getClientIDs()
    {
        ArrayList<Long> result = new ArrayList<Long>();
        File dir = this.getClientsDir();
        if (!dir.exists())
            return result;
        for (File f : dir.listFiles())
        {
            if (f.isFile())
            {
                try
                {
                    int pos = f.getName().indexOf('.');
                    result.add(Long.valueOf(Long.parseLong(f.getName().substring(0, pos))));
                }
                catch (Exception ex)
                {
                }
            }
        }

        Collections.sort(result);

        return result;
    }

    public File getClientJobsDir()
    {
        return new File(this.getClientsDir(), "INDEX-JOBS");
    }

    public File getClientJobsFile(long ID)
    {
        return new File(this.getClientJobsDir(), ID + ".properties");
    }

    public File getUnknownFilesDir()
    {
        return new File(this.migrationDir, "files");
    }

    public File getAccountsDir()
    {
        return new File(this.migrationDir, "accounts");
    }

    public File getStatusDir()
    {
        return new File(this.migrationDir, "status");
    }

    public File getUsersDir()
    {
        return new File(this.migrationDir, "users");
    }

    public File getUsersFile(long ID)
    {
        return new File(this.getUsersDir(), ID + ".properties");
    }

    public List<Long> getUnknownFileIDs()
    {
        return this.getDirIDs(this.getUnknownFilesDir());
    }

    /**
     * Only subdirectories whose whole name parses as a long are returned, so a file such as
     * INDEX.properties is never counted as a job. Sorting is numeric, so 9 comes before 10, unlike
     * name order.
     */
    private List<Long> getDirIDs(File dir)
    {
        ArrayList<Long> result = new ArrayList<Long>();
        if (!dir.exists())
            return result;
        for (File f : dir.listFiles())
        {
            if (f.isDirectory())
            {
                try
                {
                    result.add(Long.valueOf(Long.parseLong(f.getName())));
                }
                catch (Exception ex)
                {
                }
            }
        }

        Collections.sort(result);

        return result;
    }

}
