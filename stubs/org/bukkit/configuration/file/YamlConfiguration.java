// Stand-in for Paper's YamlConfiguration: flat keys read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();
    boolean copyDefaults;

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (FileReader in = new FileReader(file)) {
            Map<String, Object> read = new Yaml().load(in);
            if (read != null)
                config.values.putAll(read);
        } catch (IOException | RuntimeException e) {
            // As in Paper, a file that cannot be read gives an empty configuration.
            System.out.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfiguration options() {
        return this;
    }

    public YamlConfiguration copyDefaults(boolean copy) {
        copyDefaults = copy;
        return this;
    }

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public void set(String path, Object value) {
        // A null value is stored, so get then returns null; Bukkit removes the key instead, and
        // get falls back to the default.
        values.put(path, value);
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (copyDefaults)
            out.putAll(defaults);
        out.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Parent folders are not created, unlike Bukkit's save.
        try (FileWriter writer = new FileWriter(file)) {
            new Yaml(options).dump(out, writer);
        }
    }
}
