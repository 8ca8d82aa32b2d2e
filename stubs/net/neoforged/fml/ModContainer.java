package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's mod container: keeps the server configs that the mod registers. */
public class ModContainer {
    private final List<ModConfigSpec> serverConfigs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        if (type == ModConfig.Type.SERVER) serverConfigs.add(spec);
    }

    /** The loader fills these each time a server starts. */
    public List<ModConfigSpec> serverConfigs() { return serverConfigs; }
}
