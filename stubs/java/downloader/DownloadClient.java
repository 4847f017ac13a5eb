// Stand-in for the host app's downloader.DownloadClient (skeleton: members still to write).
package downloader;

public class DownloadClient {
}
