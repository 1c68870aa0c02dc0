// Stand-in for Forge's ForgeConfigSpec (host stand-in, not Forge's code): typed values kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {

    private static final Logger LOG = LoggerFactory.getLogger("ForgeConfigSpec");

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    /**
     * Host hook (the loader): reads the file; a missing, wrong-typed or out-of-range value takes its
     * default. When the file is absent, unreadable or had such a value, it is written anew (all values,
     * with comments).
     */
    public void hostLoad(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(r);
            } catch (IOException | RuntimeException e) {
                LOG.warn("Config file {} could not be read ({}); writing defaults", file, e.getMessage());
            }
        }
        boolean rewrite = read == null;
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            if (raw != null && v.valid.test(raw)) {
                v.set(raw);
            } else {
                if (read != null)
                    LOG.warn("Config {}: {} = {} is not valid; using the default {}", file.getFileName(),
                            String.join(".", v.path), raw, v.def);
                v.set(v.def);
                rewrite = true;
            }
        }
        if (rewrite) write(file);
    }

    private void write(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                TomlFormat.instance().createWriter().write(out, w);
            }
        } catch (IOException e) {
            LOG.warn("Config file {} could not be written: {}", file, e.getMessage());
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        /** The comment of the next value or section. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            String c = (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
            return add(new IntValue(key(name), def, c, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(key(name), def, comment, o -> def.getClass().isInstance(o)));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def,
                                                              Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(key(name), def, comment,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), sectionComments);
        }

        private List<String> key(String name) {
            List<String> k = new ArrayList<>(path);
            k.add(name);
            return List.copyOf(k);
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            comment = null;
            return v;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private final Predicate<Object> valid;
        private T value;

        ConfigValue(List<String> path, T def, String comment, Predicate<Object> valid) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.valid = valid;
            this.value = def;
        }

        /**
         * set is private in this stub, so a value changes only through hostLoad and mod code
         * cannot change one, unlike Forge, whose ConfigValue offers a public set for that.
         */
        @SuppressWarnings("unchecked")
        private void set(Object v) {
            value = (T) v;
        }

        /** The loaded value (the default until the file is loaded). */
        public T get() {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer def, String comment, Predicate<Object> valid) {
            super(path, def, comment, valid);
        }
    }
}
