package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

/**
 * Stand-in for NeoForge's config spec: values defined under push sections, filled by the stand-in
 * loader from a TOML file read with night-config.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    protected ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** A key that is missing, of the wrong type or out of its range keeps its default; no file, all defaults. */
    public void load(Path file) {
        // A bad or missing value is replaced only in memory; NeoForge corrects the file and saves
        // it.
        Config config = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> value : values) value.set(config.get(value.path));
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = this.value = defaultValue;
            this.valid = valid;
        }

        /**
         * Gives the default before load runs; NeoForge's get throws until its config is loaded.
         */
        public T get() { return value; }

        @SuppressWarnings("unchecked")
        void set(Object read) { value = valid.test(read) ? (T) read : defaultValue; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean); }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        protected final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String section) { sections.add(section); return this; }
        public Builder pop() { sections.remove(sections.size() - 1); return this; }

        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(path(key), defaultValue)); }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(sections);
            path.add(key);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
