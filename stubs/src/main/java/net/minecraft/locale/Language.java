// Stand-in for Minecraft's language table: not the real library, only what the mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * en_us translations of every mod on the class path: the files assets/<ns>/lang/en_us.json
 * found through the thread context class loader, loaded once on first use.
 */
public class Language {
    private static final String[] KNOWN_NAMESPACES = {"minecraft", "manascore", "tensura", "trmysticism", "trnightmare", "shadowfall"};
    private static volatile Language instance;

    private final Map<String, String> table = new HashMap<>();

    private Language() {
    }

    /** getInstance: the loaded table (loads it on first use). */
    public static Language m_128107_() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                l = instance;
            }
        }
        return l;
    }

    public static Language getInstance() {
        return m_128107_();
    }

    /** Drops the table so the next use reads the files again. */
    public static void reload() {
        instance = null;
    }

    /** getOrDefault: the translation, or the key itself when there is none. */
    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    public String getOrDefault(String key) {
        return m_6834_(key);
    }

    /** has. */
    public boolean m_6722_(String key) {
        return table.containsKey(key);
    }

    private static Language load() {
        Language lang = new Language();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>();
        for (String ns : KNOWN_NAMESPACES) namespaces.add(ns);
        namespaces.addAll(findNamespaces(cl));
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    lang.read(urls.nextElement());
                }
            } catch (Exception e) {
                // an unreadable file adds nothing
            }
        }
        return lang;
    }

    private void read(URL url) {
        try (InputStream in = url.openStream()) {
            JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (Exception e) {
            // a malformed file adds nothing
        }
    }

    /** Namespaces under every "assets" folder or jar entry reachable through the loader. */
    private static Set<String> findNamespaces(ClassLoader cl) {
        Set<String> found = new LinkedHashSet<>();
        try {
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) found.add(d.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    String path = url.getPath();
                    String jar = path.substring("file:".length(), path.indexOf("!/"));
                    try (JarFile jf = new JarFile(new File(new URL("file:" + jar).toURI()))) {
                        Enumeration<JarEntry> entries = jf.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith("assets/") && name.endsWith("/lang/en_us.json")) {
                                found.add(name.substring("assets/".length(), name.indexOf('/', "assets/".length())));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // fall back to the known namespaces
        }
        return found;
    }
}
