// Stand-in for the host app's downloader.Downloader (skeleton: members still to write).
package downloader;

public class Downloader {
}
