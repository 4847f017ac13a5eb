// Stand-in for the host app's downloader.IDownloadCallback (skeleton: members still to write).
package downloader;

public interface IDownloadCallback {
}
