package net.fabricmc.api;

/** Stand-in for Fabric Loader's main entrypoint, which the loader starts once. */
public interface ModInitializer {
    void onInitialize();
}
