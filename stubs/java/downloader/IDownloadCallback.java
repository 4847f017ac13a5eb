// Stand-in for the host app's download callback (downloader.IDownloadCallback).
package downloader;

public interface IDownloadCallback {
    void onStart(Downloader downloader);

    void onProgressChange(Downloader downloader, long totalSize, long downloadedSize);

    void onComplete(Downloader downloader);

    void onError(Downloader downloader, int errorType, String errorInfo);
}
