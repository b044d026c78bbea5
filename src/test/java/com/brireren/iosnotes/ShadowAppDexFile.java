package com.brireren.iosnotes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Test-only stand-in for what a device gives: the host has no dex file, so this shadow of DexFile
 * lists the app's compiled classes (the folder holding its R.class), which Sugar scans for its
 * tables.
 */
@Implements(DexFile.class)
public class ShadowAppDexFile {

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws URISyntaxException {
        File root = new File(R.class.getResource("R.class").toURI()).getParentFile();
        for (int i = R.class.getPackage().getName().split("\\.").length; i > 0; i--) {
            root = root.getParentFile();
        }
        List<String> names = new ArrayList<>();
        list(root, "", names);
        return names.toArray(new String[0]);
    }

    private static void list(File dir, String prefix, List<String> names) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                list(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().replace(".class", ""));
            }
        }
    }
}
