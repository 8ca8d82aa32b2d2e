package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat Component (26.3 names, and 1.20.1 runtime names): plain text. */
public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component empty() { return literal(""); }
    public static Component literal(String text) { return new Component(text); }
    public static Component m_237119_() { return empty(); }
    public static Component m_237113_(String text) { return literal(text); }

    @Override public String toString() { return text; }
}
