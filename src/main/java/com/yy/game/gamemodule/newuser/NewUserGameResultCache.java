/*
 * Keeps one NewUserGameResult per uid in memory and mirrors the whole set to a JSON file in
 * internal storage. loadFromFile reads the file on a background task, fills the map, sets loaded
 * and then replays any recordNewUser calls queued before loading finished. recordNewUser and
 * incrementWinCount change the map under the instance monitor and each schedule saveToFile, which
 * takes the same monitor on the executor, serialises every entry and overwrites the file.
 * getResult reads under that monitor too, so readers see either the state before or after a
 * change.
 */
package com.yy.game.gamemodule.newuser;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.json.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewUserGameResultCache {
    /**
     * Volatile so the value set by the loader task on the executor thread is seen by callers of
     * recordNewUser on other threads.
     */
    private volatile boolean loaded = false;
    /**
     * Keyed by uid; filled from the file by the loader and by recordNewUser afterwards.
     */
    private Map<Long, NewUserGameResult> results = new HashMap<>();
    /**
     * Holds recordNewUser calls made before loading finished; the loader runs each one in order
     * and removes it.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    private File file;

    public void recordNewUser(final long uid, final boolean newUser) {
        // Until the file has been loaded, the call is queued and replayed afterwards
        if (!loaded) {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    recordNewUser(uid, newUser);
                }
            });
            return;
        }
        synchronized (this) {
            NewUserGameResult result = results.get(Long.valueOf(uid));
            // An entry is created only when none exists and newUser is true, so a stored record is
            // never reset by a later login, and a call with false for an unknown uid stores
            // nothing.
            if (result == null && newUser) {
                result = new NewUserGameResult();
                result.b = true;
                result.a = 0;
                result.c = uid;
                results.put(uid, result);
                // Scheduled while the lock is held; the write task needs the same lock, so it runs
                // after this method returns and sees the new entry.
                saveToFile();
            }
        }
    }

    private void saveToFile() {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                synchronized (NewUserGameResultCache.this) {
                    // With an empty map content stays null, so nothing is written and the file
                    // keeps its previous contents.
                    if (results != null && !results.isEmpty()) {
                        List<NewUserGameResult> resultList = new ArrayList<>();
                        Iterator<Map.Entry<Long, NewUserGameResult>> iterator = results.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Long, NewUserGameResult> entry = iterator.next();
                            NewUserGameResult r = entry.getValue();
                            resultList.add(r);
                        }
                        content = JsonParser.toJson(resultList);
                    }
                    if (StringUtils.isNotEmpty(content)) {
                        try {
                            // The write happens while holding the instance lock, so recordNewUser,
                            // incrementWinCount and getResult wait until the file is written.
                            YYFileUtils.writeBytesToFile(getFile(), content.getBytes(), false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private synchronized File getFile() {
        if (file == null) {
            // Created once on first use and reused for both reads and writes.
            file = new File(FileStorageUtils.getInstance().getInternalFileRootDir(), "newusergameresult.txt");
        }
        return file;
    }

    public synchronized void loadFromFile() {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] data = YYFileUtils.readBytes(getFile());
                // A missing or empty file skips parsing but still falls through to set loaded and
                // replay the queued calls.
                if (data != null && data.length > 0) {
                    synchronized (NewUserGameResultCache.this) {
                        String content = new String(data);
                        List<NewUserGameResult> resultList = null;
                        try {
                            resultList = JsonParser.parseJsonList(content, NewUserGameResult.class);
                            if (resultList != null && resultList.size() > 0) {
                                for (int i = 0; i < resultList.size(); i++) {
                                    NewUserGameResult result = resultList.get(i);
                                    if (result != null) {
                                        // Keyed by c, which recordNewUser sets to the uid; a later
                                        // list item with the same c replaces an earlier one.
                                        results.put(result.c, result);
                                    }
                                }
                            }
                        } catch(Exception e) {
                            // A parse failure is only logged; loaded is still set below, so the
                            // cache works from whatever entries were put before the exception.
                            e.printStackTrace();
                        }
                    }
                }
                // Must be set before draining: a replayed recordNewUser would otherwise see loaded
                // as false and queue itself again instead of recording.
                loaded = true;
                if (pendingTasks != null && !pendingTasks.isEmpty()) {
                    Iterator<Runnable> iterator = pendingTasks.iterator();
                    while (iterator.hasNext()) {
                        Runnable task = iterator.next();
                        if (task != null) {
                            task.run();
                        }
                        iterator.remove();
                    }
                }
            }
        });
    }

    public synchronized NewUserGameResult getResult(long uid) {
        return results.get(uid);
    }

    public synchronized void incrementWinCount(long uid) {
        NewUserGameResult result = results.get(uid);
        if (result != null) {
            // Only uids that already have an entry are counted; for example a goes from 0 to 1 and
            // the whole map is written again.
            result.a++;
            saveToFile();
        }
    }
}
