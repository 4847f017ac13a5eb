// Stand-in for the host growth module's creator registry: finds the classes marked @GrowthExperimentCreator (the host
// indexes them at build time; this reads the class files on the class path) and installs one of each at start-up.
package com.yy.appbase.growth;

import android.util.Log;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ExperimentCreators {
    private static final byte[] MARK = "Lcom/yy/hiyo/annotations/GrowthExperimentCreator;".getBytes(StandardCharsets.UTF_8);
    private static Set<String> sFound;

    private ExperimentCreators() {
    }

    public static void installAll() {
        for (String name : found()) {
            try {
                ((AbsExperimentCreator) Class.forName(name).getDeclaredConstructor().newInstance()).install();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e("ExperimentCreators", "cannot install " + name, e);
            }
        }
    }

    private static synchronized Set<String> found() {
        if (sFound == null) {
            sFound = new LinkedHashSet<>();
            try {
                Enumeration<URL> roots = ExperimentCreators.class.getClassLoader().getResources("com/yy");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("file".equals(root.getProtocol())) {
                        File dir = new File(root.toURI()).getParentFile().getParentFile();
                        scan(dir, new File(root.toURI()));
                    }
                }
            } catch (Exception e) {
                Log.e("ExperimentCreators", "cannot read the class path", e);
            }
            sFound.remove(ExperimentCreators.class.getName());
        }
        return sFound;
    }

    private static void scan(File base, File file) throws Exception {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(base, child);
            }
        } else if (file.getName().endsWith(".class") && contains(Files.readAllBytes(file.toPath()))) {
            String path = base.toPath().relativize(file.toPath()).toString();
            sFound.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
        }
    }

    private static boolean contains(byte[] bytes) {
        outer:
        for (int i = 0; i + MARK.length <= bytes.length; i++) {
            for (int j = 0; j < MARK.length; j++) {
                if (bytes[i + j] != MARK[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
