// Stand-in for the game SDK's record of the order in which game files were loaded (com.yy.hago.gamesdk.remotedebug.FileLoadSequence).
package com.yy.hago.gamesdk.remotedebug;

import java.util.ArrayList;
import java.util.List;

public class FileLoadSequence {
    public final List<String> files = new ArrayList<>();
}
