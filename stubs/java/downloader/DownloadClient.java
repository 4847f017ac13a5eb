// Stand-in for the host app's download manager (downloader.DownloadClient): runs Downloader tasks over okhttp, one task per url.
package downloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public class DownloadClient {
    private static final DownloadClient INSTANCE = new DownloadClient();

    final OkHttpClient http = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, Downloader> tasks = new LinkedHashMap<>();

    public static DownloadClient instance() {
        return INSTANCE;
    }

    public synchronized Downloader findItem(String url) {
        return tasks.get(url);
    }

    public void removeTask(String url) {
        Downloader task;
        synchronized (this) {
            task = tasks.remove(url);
        }
        if (task != null) {
            task.cancel();
        }
    }

    public void removeAllByGroup(int group) {
        List<Downloader> removed = new ArrayList<>();
        synchronized (this) {
            for (Downloader task : new ArrayList<>(tasks.values())) {
                if (task.taskGroup == group) {
                    tasks.remove(task.getUrl());
                    removed.add(task);
                }
            }
        }
        for (Downloader task : removed) {
            task.cancel();
        }
    }

    /** Queues the task; false when another task already downloads the same url. */
    synchronized boolean submit(Downloader task) {
        Downloader existing = tasks.get(task.getUrl());
        if (existing != null && existing != task) {
            return false;
        }
        tasks.put(task.getUrl(), task);
        executor.execute(task::run);
        return true;
    }

    synchronized void finished(Downloader task) {
        tasks.remove(task.getUrl(), task);
    }
}
