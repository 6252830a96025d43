// Stand-in for Fabric Loader's ModInitializer: a `main` entry point.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
