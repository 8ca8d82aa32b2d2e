package net.minecraftforge.fml.config;

/** Stand-in for Forge's mod config kinds. */
public final class ModConfig {
    public enum Type { SERVER }
}
