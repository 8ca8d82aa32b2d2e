package net.neoforged.fml.config;

/** Stand-in for NeoForge's mod config kinds. */
public final class ModConfig {
    public enum Type { SERVER }
}
