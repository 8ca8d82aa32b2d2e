package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 26.3's game rules: the two that the mod reads, set and read by key. */
public class GameRules {
    public record Key<T>(String name, T defaultValue) {}

    public static final Key<Integer> PLAYERS_SLEEPING_PERCENTAGE = new Key<>("playersSleepingPercentage", 100);
    public static final Key<Boolean> ADVANCE_TIME = new Key<>("advance_time", true);

    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }

    public <T> void set(Key<T> rule, T value, MinecraftServer server) {
        values.put(rule, value);
        System.out.println("[world] game rule " + rule.name() + " = " + value);
    }
}
