/*
 * Stand-in for the UniWebView Unity plugin (com.onevcat.uniwebview), which Maven Central doesn't
 * serve: the game's own web views, made by name through UniWebViewInterface as the Unity side
 * does, kept in ContainerManager.
 */
package com.onevcat.uniwebview;

import java.util.HashMap;

/** The game's web views by name. */
public class ContainerManager {
    private static final ContainerManager instance = new ContainerManager();
    public static final Companion Companion = new Companion();

    private final HashMap<String, UniWebViewContainer> containers = new HashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public ContainerManager getInstance() {
            return instance;
        }
    }

    public UniWebViewContainer getUniWebViewContainer(String name) {
        return containers.get(name);
    }

    void setUniWebViewContainer(String name, UniWebViewContainer container) {
        if (container == null) {
            containers.remove(name);
        } else {
            containers.put(name, container);
        }
    }
}
