/*
 * Installs one game's files from an index JSON, read from an asset or a file, into a per-game
 * folder on disk, and reports through a ParseCallback. run() builds the folder path
 * baseDir/folder/games/gameId/, checks that the index's pkg matches gameId, and compares the index
 * version with the highest number among the folder's .version marker files. A newer index deletes
 * the three cached config files. If all three config files remain and lib/ is already filled,
 * run() reports success at once. Otherwise it copies and unpacks each index section from assets,
 * ORs every failure into one flag, and on success replaces the version markers with one for the
 * new version.
 */
package com.norbelor.gamedata;

import Hola.Utils.SevenZipHelper;

import android.content.res.Resources;
import android.text.TextUtils;

import com.norbelor.common.DebugLog;
import com.norbelor.common.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance does one install pass when run. All inputs are fixed at construction, and every
 * callback call is guarded because the callback may be null.
 */
class IndexJsonLoader implements Runnable {
    private final ParseCallback callback;
    private final String gameId;
    private final String baseDir;
    private final String folder;
    private final Resources resources;
    private final String indexPath;
    private final String channel;

    /**
     * Arguments are stored without checks. run() rejects null resources and any empty string
     * argument, but it accepts a null callback.
     */
    IndexJsonLoader(String in_index, Resources res, String chan, String base, String gid, String fold, ParseCallback mc) {
        this.indexPath = in_index;
        this.resources = res;
        this.channel = chan;
        this.baseDir = base;
        this.gameId = gid;
        this.folder = fold;
        this.callback = mc;
    }

    @Override
    public void run() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "parseIndexJsonFile filepath " + this.indexPath);
        }
        // Any missing input ends the run with a single onError call and no file access.
        if (resources == null || TextUtils.isEmpty(this.indexPath) || TextUtils.isEmpty(channel) || TextUtils.isEmpty(baseDir) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(folder)) {
            if (this.callback != null) {
                this.callback.onError("exist null param");
            }
            return;
        }
        if (this.callback != null) {
            this.callback.onProgress("to check json file");
        }
        // A slash is added only when it is missing, so "base" and "base/" both give
        // "base/<folder>/games/<gameId>/".
        String gameDir = baseDir;
        if (!baseDir.endsWith("/")) {
            gameDir = new StringBuilder(String.valueOf(baseDir)).append("/").toString();
        }
        gameDir = new StringBuilder(String.valueOf(gameDir)).append(this.folder).append("/games/").append(this.gameId).append("/").toString();
        String gameConfigPath = new StringBuilder(String.valueOf(gameDir)).append("gplay_game_config.json").toString();
        String resourceConfigPath = new StringBuilder(String.valueOf(gameDir)).append("gplay_resource_config.json").toString();
        String localRecordPath = new StringBuilder(String.valueOf(gameDir)).append("gplay_local_scenes_record.json").toString();
        File gameConfigFile = new File(gameConfigPath);
        File resourceConfigFile = new File(resourceConfigPath);
        File localRecordFile = new File(localRecordPath);
        // Existence is checked before the version comparison. These flags later decide which
        // sections are skipped, which is why each one is cleared when its file is deleted.
        boolean hasGameConfig = gameConfigFile.exists();
        boolean hasResourceConfig = resourceConfigFile.exists();
        boolean hasLocalRecord = localRecordFile.exists();
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "parseIndexJsonFile exist gameconfig file  " + hasGameConfig);
            DebugLog.d("http", "parseIndexJsonFile exist resourceconfig file  " + hasResourceConfig);
            DebugLog.d("http", "parseIndexJsonFile exist localrecord file  " + hasLocalRecord);
        }
        // indexPath may name an asset or a file on disk. Null or empty text stops the run.
        String content = FileUtils.readAssetOrFileText(this.indexPath, this.resources);
        if (TextUtils.isEmpty(content)) {
            if (this.callback != null) {
                this.callback.onError("Failed to load the file : " + this.indexPath);
            }
            return;
        }
        JSONObject obj;
        int newVersion;
        PackageEntry entry;
        try {
            obj = new JSONObject(content);
            // optInt gives 0 when "version" is absent. 0 can never exceed oldVersion, which starts
            // at 0, so the cached configs are kept.
            newVersion = obj.optInt("version");
            // getString throws JSONException when "pkg" is absent, so that case is reported by the
            // parse-error branch below. A pkg that differs from gameId also stops the run.
            String pkg = obj.getString("pkg");
            if (pkg == null || !pkg.equals(this.gameId)) {
                if (this.callback != null) {
                    this.callback.onError("Please check the pkg is same with the " + pkg);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError("Failed to parse the file to jsonobject : " + e);
            }
            return;
        }
        // listFiles returns null when the game folder does not exist yet. The same array is reused
        // after a successful install to delete the old markers.
        File[] versionFiles = new File(gameDir).listFiles(new VersionFileFilter(this));
        int oldVersion = 0;
        if (versionFiles != null && versionFiles.length > 0) {
            for (File versionFile : versionFiles) {
                try {
                    // version marker files are named "<version>.version"
                    String name = versionFile.getName();
                    // Strips the 8-character suffix, so "12.version" gives 12. A name like
                    // "a.version" throws and is skipped, and with no markers at all oldVersion
                    // stays 0.
                    int version = Integer.parseInt(name.substring(0, name.length() - ".version".length()));
                    if (oldVersion < version) {
                        oldVersion = version;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "parseIndexJsonFile newversion:  " + newVersion);
            DebugLog.d("http", "parseIndexJsonFile oldversion:  " + oldVersion);
        }
        // Only a strictly higher index version invalidates the configs. For example, new 5 against
        // old 5 keeps them, while new 6 against old 5 deletes all three, so every config and the
        // local-record-gated sections are installed again. lib/ and extend/ are not cleared here.
        if (newVersion > oldVersion) {
            if (hasGameConfig) {
                gameConfigFile.delete();
                hasGameConfig = false;
            }
            if (hasResourceConfig) {
                resourceConfigFile.delete();
                hasResourceConfig = false;
            }
            if (hasLocalRecord) {
                localRecordFile.delete();
                hasLocalRecord = false;
            }
        }
        // The install can be skipped only when all three config files survived the version check.
        // In every other case control falls through to a full install pass.
        if (hasGameConfig && hasResourceConfig && hasLocalRecord) {
            String libPath = new StringBuilder(String.valueOf(gameDir)).append("lib/").toString();
            String patchPath = new StringBuilder(String.valueOf(gameDir)).append("lib/patch/").toString();
            File libDir = new File(libPath);
            File patchDir = new File(patchPath);
            // list() returns null for a missing folder, which counts as not installed. lib/
            // holding only patch/ has one entry, so patch/ must be non-empty. lib/ holding a .so
            // file plus patch/ has two entries and passes even with an empty patch/.
            String[] libFiles = libDir.list();
            String[] patchFiles = patchDir.list();
            // libraries (and patches, if the lib folder holds only one entry) are already in place
            if (libFiles != null && libFiles.length != 0 && (libFiles.length != 1 || patchFiles != null && patchFiles.length != 0)) {
                if (this.callback != null) {
                    this.callback.onSuccess();
                }
                return;
            }
        }
        if (this.callback != null) {
            this.callback.onProgress("to load file");
        }
        // Every step below ORs its own failure into failed and carries on, so one failed section
        // does not stop the later ones.
        try {
            boolean failed = false;
            File dir = new File(gameDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Boot and extend are installed only when the local record is missing. That is the
            // case on the first run, after a version bump, or after a failed pass deleted the
            // record.
            if (!hasLocalRecord) {
                // optJSONObject returns null for an absent section, so a missing section is
                // skipped without counting as a failure.
                JSONObject bootJson = obj.optJSONObject("bootgip");
                if (this.callback != null) {
                    this.callback.onProgress("optJSONObject bootgip is null: " + (bootJson == null));
                }
                if (bootJson != null) {
                    entry = new PackageEntry();
                    entry.parseJson(bootJson);
                    // Sources ending in .7z or .7g go to the 7z extractor, and anything else is
                    // treated as zip. The local copy's name matches the format.
                    boolean is7z = entry.fileUrl.endsWith(".7z") || entry.fileUrl.endsWith(".7g");
                    String bootArchivePath = new StringBuilder(String.valueOf(gameDir)).append(is7z ? "boot.7z" : "boot.zip").toString();
                    File bootArchive = new File(bootArchivePath);
                    // A leftover archive from an earlier pass is removed before copying.
                    if (bootArchive.exists()) {
                        bootArchive.delete();
                    }
                    // fileUrl is used as the asset source path. A failed copy marks the pass as
                    // failed and skips extraction.
                    boolean copied = FileUtils.copyAssetFile(entry.fileUrl, bootArchivePath);
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile copy boot from path:  " + entry.fileUrl);
                        DebugLog.d("http", "parseIndexJsonFile copy boot into path:  " + bootArchivePath);
                        DebugLog.d("http", "parseIndexJsonFile copy boot result:  " + copied);
                    }
                    failed |= !copied;
                    if (copied) {
                        String resourcePath = new StringBuilder(String.valueOf(gameDir)).append("resource/").toString();
                        File resourceDir = new File(resourcePath);
                        if (!resourceDir.exists()) {
                            resourceDir.mkdirs();
                        }
                        boolean unzipped;
                        if (is7z) {
                            unzipped = SevenZipHelper.extract7zSync(bootArchivePath, resourcePath);
                        } else if (FileUtils.unzipArchive(bootArchivePath, resourcePath) == 3) {
                            unzipped = true;
                        } else {
                            unzipped = false;
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("http", "parseIndexJsonFile unzip boot from path : " + bootArchivePath);
                            DebugLog.d("http", "parseIndexJsonFile unzip boot into :  " + resourcePath);
                            DebugLog.d("http", "parseIndexJsonFile unzip boot r :  " + unzipped + ", is7z " + is7z);
                        }
                        failed |= !unzipped;
                        if (this.callback != null) {
                            this.callback.onProgress("unzip boot zip: " + unzipped);
                        }
                        // The staged archive is deleted after extraction, whether or not
                        // extraction succeeded.
                        if (bootArchive.exists()) {
                            bootArchive.delete();
                        }
                    }
                }
                // The extend step reports its copy result through onProgress but never sets
                // failed.
                JSONObject extendJson = obj.optJSONObject("extend");
                if (this.callback != null) {
                    this.callback.onProgress("optJSONObject extend is null: " + (extendJson == null));
                }
                if (extendJson != null) {
                    entry = new PackageEntry();
                    entry.parseJson(extendJson);
                    String extendPath = new StringBuilder(String.valueOf(gameDir)).append("extend/").toString();
                    File dir2 = new File(extendPath);
                    if (!dir2.exists()) {
                        dir2.mkdirs();
                    }
                    String[] extendFiles = dir2.list();
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile the extends files :  " + (extendFiles == null ? 0 : extendFiles.length));
                    }
                    // The jar is copied only when extend/ is empty, so an existing file of any
                    // name is kept, even after a version bump.
                    if (extendFiles == null || extendFiles.length == 0) {
                        String extendJarPath = new StringBuilder(String.valueOf(extendPath)).append("game_extend.jar").toString();
                        boolean copied = FileUtils.copyAssetFile(entry.fileUrl, extendJarPath);
                        if (this.callback != null) {
                            this.callback.onProgress("copy extend : " + copied);
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("http", "parseIndexJsonFile copy extend from: " + entry.fileUrl);
                            DebugLog.d("http", "parseIndexJsonFile copy extend into: " + extendJarPath);
                            DebugLog.d("http", "parseIndexJsonFile copy extend r : " + copied);
                        }
                    } else if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile extend exist file: " + extendFiles[0]);
                    }
                }
            }
            // Unlike boot, extend and the configs, gameso and patch run on every install pass,
            // whatever the cached flags say.
            JSONObject sectionJson = obj.optJSONObject("gameso");
            if (this.callback != null) {
                this.callback.onProgress("optJSONObject gameso is null: " + (sectionJson == null));
            }
            if (sectionJson != null) {
                entry = new PackageEntry();
                entry.parseJson(sectionJson);
                String libPath = new StringBuilder(String.valueOf(gameDir)).append("lib/").toString();
                File libDir = new File(libPath);
                if (!libDir.exists()) {
                    libDir.mkdirs();
                }
                // The .so count is only logged; the copy below runs even when libraries already
                // exist.
                String[] soFiles = libDir.list(new SoFileFilter(this));
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "parseIndexJsonFile the gameso files :  " + (soFiles == null ? 0 : soFiles.length));
                }
                // lib/temp/ is emptied or created so the archive is staged in a clean folder. It
                // is removed after extraction whatever the result.
                String tempPath = new StringBuilder(String.valueOf(gameDir)).append("lib/temp/").toString();
                File dir3 = new File(tempPath);
                if (dir3.exists()) {
                    FileUtils.deleteContents(tempPath);
                } else {
                    dir3.mkdirs();
                }
                boolean is7z = entry.fileUrl.endsWith(".7z") || entry.fileUrl.endsWith(".7g");
                String archiveName = is7z ? "libgameso_tmp.7z" : "libgameso_tmp.zip";
                File file = new File(new StringBuilder(String.valueOf(tempPath)).append(archiveName).toString());
                boolean result = FileUtils.copyAssetFile(entry.fileUrl, file.getAbsolutePath());
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "parseIndexJsonFile copy gameso from path : " + entry.fileUrl);
                    DebugLog.d("http", "parseIndexJsonFile copy gameso into path : " + file.getAbsolutePath());
                    DebugLog.d("http", "parseIndexJsonFile copy gameso result : " + result);
                }
                if (result) {
                    if (is7z) {
                        // The archive is extracted straight into lib/, over any files already
                        // there.
                        result = SevenZipHelper.extract7zSync(file.getAbsolutePath(), libPath);
                    } else if (FileUtils.unzipArchive(file.getAbsolutePath(), libPath) == 3) {
                        result = true;
                    } else {
                        result = false;
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile unzip gameso from path : " + file.getAbsolutePath());
                        DebugLog.d("http", "parseIndexJsonFile unzip gameso into path : " + libPath);
                        DebugLog.d("http", "parseIndexJsonFile unzip gameso result : " + result);
                    }
                }
                FileUtils.deleteRecursively(tempPath);
                failed |= !result;
                if (this.callback != null) {
                    this.callback.onProgress("copy gameso : " + result);
                }
            }
            sectionJson = obj.optJSONObject("patch");
            if (this.callback != null) {
                this.callback.onProgress("optJSONObject patch is null: " + (sectionJson == null));
            }
            if (sectionJson != null) {
                entry = new PackageEntry();
                entry.parseJson(sectionJson);
                String patchPath = new StringBuilder(String.valueOf(gameDir)).append("lib/patch/").toString();
                File patchDir = new File(patchPath);
                if (!patchDir.exists()) {
                    patchDir.mkdirs();
                }
                String[] patchFiles = patchDir.list();
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "parseIndexJsonFile the patch files :  " + (patchFiles == null ? 0 : patchFiles.length));
                }
                // Keeps the text after the last slash, so "a/b/x.patch" gives "x.patch". A slash
                // at index 0 is left in place.
                String fileName = entry.fileUrl;
                int slash = fileName.lastIndexOf("/");
                if (slash > 0) {
                    fileName = fileName.substring(slash + 1);
                }
                boolean result;
                // A raw .patch file is copied directly. For example, "x.patch" with channel "c1"
                // becomes lib/patch/x-c1.p, because the substring drops the six characters of
                // ".patch".
                if (fileName.endsWith(".patch")) {
                    String baseName = fileName.substring(0, fileName.length() - 6);
                    patchPath = new StringBuilder(String.valueOf(patchPath)).append(baseName).append("-").append(this.channel).append(".p").toString();
                    result = FileUtils.copyAssetFile(entry.fileUrl, patchPath);
                } else {
                    boolean is7z = fileName.endsWith(".7z") || fileName.endsWith(".7g");
                    String tempPath = new StringBuilder(String.valueOf(gameDir)).append("lib/patch/temp/").toString();
                    File tempDir = new File(tempPath);
                    if (tempDir.exists()) {
                        FileUtils.deleteContents(tempPath);
                    } else {
                        tempDir.mkdirs();
                    }
                    // This archive is staged in lib/ rather than in the temp folder, and it is
                    // deleted right after extraction, whatever the result.
                    String archivePath = new StringBuilder(String.valueOf(gameDir)).append("lib/").append(fileName).toString();
                    if (!FileUtils.copyAssetFile(entry.fileUrl, archivePath)) {
                        result = false;
                    } else if (is7z) {
                        result = SevenZipHelper.extract7zSync(archivePath, tempPath);
                    } else if (FileUtils.unzipArchive(archivePath, tempPath) == 3) {
                        result = true;
                    } else {
                        result = false;
                    }
                    new File(archivePath).delete();
                    if (result) {
                        // The base name ends at the first dot, so "x.v2.7z" gives "x" and the
                        // target x-<channel>.p. Only the first entry that listFiles returns from
                        // the extracted folder is copied.
                        String baseName = fileName.substring(0, fileName.indexOf("."));
                        patchPath = new StringBuilder(String.valueOf(patchPath)).append(baseName).append("-").append(this.channel).append(".p").toString();
                        result = FileUtils.copyFile(tempDir.listFiles()[0].getAbsolutePath(), patchPath);
                        FileUtils.deleteRecursively(tempPath);
                    }
                }
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "parseIndexJsonFile copy patch from path : " + entry.fileUrl);
                    DebugLog.d("http", "parseIndexJsonFile copy patch into path : " + patchPath);
                    DebugLog.d("http", "parseIndexJsonFile copy patch result : " + result);
                }
                failed |= !result;
                if (this.callback != null) {
                    this.callback.onProgress("copy patch : " + result);
                }
            }
            // Each config file is copied only when it is absent: either it never existed or it was
            // just deleted for a newer version.
            if (!hasGameConfig) {
                sectionJson = obj.optJSONObject("gameconfig");
                if (this.callback != null) {
                    this.callback.onProgress("optJSONObject gameconfig is null: " + (sectionJson == null));
                }
                if (sectionJson != null) {
                    entry = new PackageEntry();
                    entry.parseJson(sectionJson);
                    boolean copied = FileUtils.copyAssetFile(entry.fileUrl, gameConfigPath);
                    failed |= !copied;
                    if (this.callback != null) {
                        this.callback.onProgress("copy gameconfig : " + copied);
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile copy gameconfig : " + copied);
                    }
                }
            }
            if (!hasResourceConfig) {
                sectionJson = obj.optJSONObject("resourceconfig");
                if (this.callback != null) {
                    this.callback.onProgress("optJSONObject resourceconfig is null: " + (sectionJson == null));
                }
                if (sectionJson != null) {
                    entry = new PackageEntry();
                    entry.parseJson(sectionJson);
                    // A .json source is copied as it is. Any other source is treated as an archive
                    // and extracted straight into the game folder, next to the other configs.
                    if (entry.fileUrl.endsWith(".json")) {
                        boolean copied = FileUtils.copyAssetFile(entry.fileUrl, resourceConfigPath);
                        failed |= !copied;
                        if (this.callback != null) {
                            this.callback.onProgress("copy resourceconfig from : " + entry.fileUrl + ", r " + copied);
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("http", "parseIndexJsonFile copy resourceconfig from: " + entry.fileUrl);
                            DebugLog.d("http", "parseIndexJsonFile copy resourceconfig r: " + copied);
                        }
                    } else {
                        boolean is7z = entry.fileUrl.endsWith(".7z") || entry.fileUrl.endsWith(".7g");
                        String archivePath = new StringBuilder(String.valueOf(gameDir)).append(is7z ? "gplay_resource_config.7z" : "gplay_resource_config.zip").toString();
                        boolean copied = FileUtils.copyAssetFile(entry.fileUrl, archivePath);
                        failed |= !copied;
                        if (this.callback != null) {
                            this.callback.onProgress("copy resourceconfig from : " + entry.fileUrl + ", r " + copied + ", is7z " + is7z);
                        }
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("http", "parseIndexJsonFile copy resourceconfig from: " + entry.fileUrl);
                            DebugLog.d("http", "parseIndexJsonFile copy resourceconfig r: " + copied);
                        }
                        if (copied) {
                            boolean unzipped;
                            if (is7z) {
                                unzipped = SevenZipHelper.extract7zSync(archivePath, gameDir);
                            } else if (FileUtils.unzipArchive(archivePath, gameDir) == 3) {
                                unzipped = true;
                            } else {
                                unzipped = false;
                            }
                            if (this.callback != null) {
                                this.callback.onProgress("copy unzip resourceconfig into : " + gameDir);
                                this.callback.onProgress("copy unzip resourceconfig r : " + unzipped);
                            }
                            failed |= !unzipped;
                            File archiveFile = new File(archivePath);
                            if (archiveFile.exists()) {
                                archiveFile.delete();
                            }
                        }
                    }
                }
            }
            // The local record is the last section written. Because its presence gates boot and
            // extend, it is deleted again on failure so the next pass repeats those steps.
            if (!hasLocalRecord) {
                sectionJson = obj.optJSONObject("localrecord");
                if (this.callback != null) {
                    this.callback.onProgress("optJSONObject localrecord is null: " + (sectionJson == null));
                }
                if (sectionJson != null) {
                    entry = new PackageEntry();
                    entry.parseJson(sectionJson);
                    boolean copied = FileUtils.copyAssetFile(entry.fileUrl, localRecordPath);
                    failed |= !copied;
                    if (this.callback != null) {
                        this.callback.onProgress("copy localrecord : " + copied);
                    }
                    if (DebugLog.isEnabled()) {
                        DebugLog.d("http", "parseIndexJsonFile copy localrecord : " + copied);
                    }
                }
            }
            // On failure the version markers stay unchanged, so the next run sees the same old
            // version and retries. Only the local record file is removed.
            if (failed) {
                localRecordFile.delete();
                if (this.callback != null) {
                    this.callback.onError("Failed to load the game files");
                }
                return;
            }
            if (DebugLog.isEnabled()) {
                DebugLog.d("http", "parseIndexJsonFile success ");
            }
            // optInt's default of 0 passes this check, so an index with no "version" writes
            // "0.version".
            if (newVersion >= 0) {
                if (versionFiles != null && versionFiles.length > 0) {
                    for (File oldVersionFile : versionFiles) {
                        oldVersionFile.delete();
                        if (DebugLog.isEnabled()) {
                            DebugLog.d("http", "parseIndexJsonFile del:  " + oldVersionFile.getAbsolutePath());
                        }
                    }
                }
                // The marker is an empty file whose name alone holds the version; for example,
                // version 7 gives "7.version".
                File newVersionFile = new File(new StringBuilder(String.valueOf(gameDir)).append(newVersion).append(".version").toString());
                FileUtils.writeTextFile("", newVersionFile, "UTF-8");
                if (DebugLog.isEnabled()) {
                    DebugLog.d("http", "parseIndexJsonFile create f:  " + newVersionFile.getAbsolutePath());
                }
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError("Failed to parse the file to jsonobject : " + e);
            }
        }
    }
}
