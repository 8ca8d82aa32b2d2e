package net.minecraft.core;

/** Stand-in for Minecraft's registry holder: holds one value. */
public record Holder<T>(T value) {
    public T m_203334_() { return value; }
}
