/*
 * Saves and restores an ArrayList with Java serialization in the app's private files directory.
 * The static entry points each create a throwaway DataCache and call its "global" variants, which
 * pass the DataInfoCache.DataCache string as a subdirectory name. While that string is empty,
 * files sit directly under getFilesDir(). Load and save resolve the path the same way, so a list
 * saved under a name is read back under that same name.
 */
package com.dormetix.sdk.deliveryad.internal;

import android.content.Context;

import com.dormetix.sdk.deliveryad.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DataInfoCache
{

    /**
     * Subdirectory name used by the global load and save paths; an empty value means the files
     * directory root itself.
     */
    static String DataCache = "";

    /**
     * Returns null when the file is absent or cannot be deserialized, so callers must handle null
     * as well as an empty list.
     */
    public static ArrayList loadListCache(Context context, String file_name)
    {
        DataCache dataCache = new DataCache();
        return dataCache.loadGlobal(context, file_name);
    }

    public static void saveListCache(Context context, ArrayList data, String file_name)
    {
        DataCache dataCache = new DataCache();
        dataCache.saveGlobal(context, data, file_name);
    }

    static class DataCache
    {


        /**
         * Creates the subdirectory with mkdir, not mkdirs, so a nested dir such as "a/b" is only
         * created when "a" already exists.
         */
        private ArrayList load(Context context, String filepath, String dir)
        {
            File file;
            if (!dir.isEmpty())
            {
                File dirs = new File(context.getFilesDir(), dir);
                if (!dirs.exists() || !dirs.isDirectory())
                {
                    dirs.mkdir();
                }
                file = new File(dirs, filepath);
            }
            else
            {
                file = new File(context.getFilesDir(), filepath);
            }

            L.d( "file:" + file.getAbsolutePath());
            if (file.exists())
            {
                // Any read failure, including a class that no longer matches the stored data, is
                // swallowed and leaves this null.
                ArrayList dataInfos = null;
                try (FileInputStream fis = new FileInputStream(file);
                     ObjectInputStream ois = new ObjectInputStream(fis))
                {
                    dataInfos = (ArrayList) ois.readObject();
                }
                catch (Exception e)
                {
                }

                return dataInfos;
            }

            return null;
        }

        private void save(Context context, ArrayList data, String filepath, String dir)
        {
            // A null context makes save do nothing at all, without any log.
            if (context != null)
            {
                File file;
                if (!dir.isEmpty())
                {
                    File dirs = new File(context.getFilesDir(), dir);
                    if (!dirs.exists() || !dirs.isDirectory())
                    {
                        dirs.mkdir();
                    }
                    file = new File(dirs, filepath);
                }
                else
                {
                    file = new File(context.getFilesDir(), filepath);
                }

                // Old contents are removed before writing; if the write then fails, no readable
                // file remains and the next load returns null.
                if (file.exists())
                {
                    file.delete();
                }
                L.d("file:" + file.getAbsolutePath());
                try (FileOutputStream fos = new FileOutputStream(file);
                     ObjectOutputStream oos = new ObjectOutputStream(fos))
                {
                    // Every element of data must be Serializable, otherwise writeObject throws and
                    // the exception is only printed.
                    oos.writeObject(data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        public ArrayList load(Context context, String filepath)
        {
            return this.load(context, filepath, "");
        }

        public ArrayList loadGlobal(Context context, String filepath)
        {
            return this.load(context, filepath, DataInfoCache.DataCache);
        }

        public void save(Context context, ArrayList data, String filepath)
        {
            this.save(context, data, filepath, "");
        }

        public void saveGlobal(Context context, ArrayList data, String filepath)
        {
            this.save(context, data, filepath, DataInfoCache.DataCache);
        }

    }

}
