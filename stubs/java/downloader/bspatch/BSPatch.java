// Stand-in for the host app's downloader.bspatch.BSPatch (skeleton: members still to write).
package downloader.bspatch;

public class BSPatch {
}
