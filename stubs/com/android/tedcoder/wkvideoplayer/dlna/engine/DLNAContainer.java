/* Stand-in for the wkvideoplayer library (not served on Maven Central): a player that keeps what it is given and decodes nothing. */
package com.android.tedcoder.wkvideoplayer.dlna.engine;

import java.util.ArrayList;
import java.util.List;

/** The screens found for casting; none are searched for here. */
public class DLNAContainer {
    private static final DLNAContainer instance = new DLNAContainer();
    private final List<String> devices = new ArrayList<>();

    public static DLNAContainer getInstance() {
        return instance;
    }

    public void clear() {
        devices.clear();
    }
}
