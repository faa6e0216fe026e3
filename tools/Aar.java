// Build step (JDK only, run by exec-maven-plugin as `java tools/Aar.java BASEDIR TARGET FRAMEWORK_RES`):
// unpacks the AARs that maven-dependency-plugin copied into TARGET/aar/{main,test}, puts their classes
// on the class path (TARGET/classes, TARGET/test-classes), patches their resources where Debian's aapt
// (aapt1) rejects them, runs aapt to write R.java for the app and every library package that reads its
// own R, and hands Robolectric the resource apk through test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs once as a script; all its state lives in main's locals and in the files it writes under
 * TARGET.
 */
public class Aar {
    /**
     * Finds internal class names such as androidx/core/R$string in the raw bytes of a class file;
     * group 1 is the package path (androidx/core); at least one slash is needed, so a one-segment
     * package is never matched.
     */
    static final Pattern R_REF = Pattern.compile("([a-z][a-z0-9_]*(?:/[a-z0-9_]+)+)/R\\$");

    public static void main(String[] args) throws Exception {
        // Arguments are positional: base folder, target folder, then the framework resource file
        // given to aapt's -I.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        // A sorted set keeps each package once and in a stable order, so the --extra-packages
        // argument is the same on every run.
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars;
            // Sorting fixes the unpack order and so the order of the -S folders handed to aapt.
            try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                // An AAR present in both scopes is handled only under main, so its classes go into
                // classes only and its res folder is passed to aapt once.
                if (scope.equals("test") && Files.exists(target.resolve("aar/main").resolve(aar.getFileName()))) continue;
                Path out = target.resolve("aar-unpacked").resolve(name);
                // patchRes edits the unpacked files in place and deletes folders, so each run
                // starts from a fresh copy of the archive.
                deleteTree(out);
                unzip(aar, out);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs")))
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                // Files with the same path from a later jar overwrite earlier ones, because
                // extractClasses writes without checking.
                for (Path jar : jars) extractClasses(jar, classes, packages);
                Path res = out.resolve("res");
                // Resources are patched before aapt sees them; an AAR without a res folder adds no
                // -S entry.
                if (Files.isDirectory(res)) { patchRes(res); resDirs.add(res); }
            }
        }
        // The app's own package is dropped from the list; the test config below names it as the
        // custom package instead.
        packages.remove("com/mivorio/dev298725/app452200");
        Path gen = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        // -m writes R.java under package folders inside -J, -F writes the resource apk Robolectric
        // loads, and --auto-add-overlay lets the later -S folders add resources absent from
        // earlier ones.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.add("--extra-packages");
        // Paths become dotted names joined by ':', e.g. {androidx/core, androidx/appcompat} gives
        // "androidx.appcompat:androidx.core"; aapt writes an R.java with the same ids for each.
        cmd.add(packages.stream().map(p -> p.replace('/', '.')).collect(Collectors.joining(":")));
        // The app's res goes first; when several -S folders define the same resource, aapt keeps
        // the leftmost, so the app's values win over the libraries'.
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // inheritIO sends aapt's messages to the build log; a non-zero exit stops the build before
        // the config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Written under test-classes so the file is on the test class path at
        // com/android/tools/test_config.properties, where Robolectric looks for it.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.mivorio.dev298725.app452200\n");
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalising and then checking the prefix skips any entry whose name would land
                // outside out, such as ../x.
                Path f = out.resolve(e.getName()).normalize();
                if (!f.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                // Copying from the ZipInputStream reads only the current entry; REPLACE_EXISTING
                // allows writing over files left by earlier steps.
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Copies a jar's classes and resources into the class path folder, noting each package that reads its own R. */
    static void extractClasses(Path jar, Path classes, Set<String> packages) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips manifests, module descriptors, multi-release copies and signature files,
                // which are per-jar metadata that would collide once many jars share one folder.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                        || n.startsWith("META-INF/versions/") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                byte[] data = in.readAllBytes();
                if (n.endsWith(".class")) {
                    // ISO-8859-1 maps each byte to one char, so the regex can scan the binary
                    // class file, where class names sit as plain ASCII in the constant pool.
                    Matcher m = R_REF.matcher(new String(data, StandardCharsets.ISO_8859_1));
                    while (m.find()) packages.add(m.group(1));
                }
                Path f = classes.resolve(n);
                Files.createDirectories(f.getParent());
                Files.write(f, data);
            }
        }
    }

    /** Rewrites what aapt1 rejects in a library's res folder. */
    static void patchRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        for (Path d : dirs) {
            // Example: values-v31 and drawable-v30 are deleted with all their contents, while
            // values-v21 is kept.
            Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) deleteTree(d);
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> texts = new LinkedHashMap<>();
        // Macros are collected from every file before any is expanded, because a reference may sit
        // in a different file from its definition; the definitions themselves are then cut from
        // the text.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            String t = Files.readString(f, StandardCharsets.UTF_8);
            Matcher m = macro.matcher(t);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // reset() is needed because the find loop above has consumed the matcher.
            texts.put(f, m.reset().replaceAll(""));
        }
        Set<String> ids = new TreeSet<>(), declared = new HashSet<>();
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        Pattern idDecl = Pattern.compile("<(?:id|item)\\s+name=\"([^\"]+)\"\\s+type=\"id\"|<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"|<id\\s+name=\"([^\"]+)\"");
        for (Map.Entry<Path, String> en : texts.entrySet()) {
            String t = en.getValue();
            // Up to five rounds, so a macro whose value names another macro gets expanded too;
            // unknown names stay as written, and a chain deeper than five stays partly unexpanded.
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                t = sb.toString();
            }
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>");
            // Example: <dimen name="a">50%</dimen> becomes <item name="a" type="dimen"
            // format="fraction">50%</item>.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // Only this exact self-closing declaration is rewritten, into a local attribute named
            // android_lStar; any other mention of android:lStar is left as it is.
            t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            t = fixStyleables(t);
            // Ids are gathered after the rewrites and across all files of this res folder, so a
            // declaration in one file covers a reference in another.
            Matcher m = idRef.matcher(t);
            while (m.find()) ids.add(m.group(1));
            Matcher dm = idDecl.matcher(t);
            while (dm.find()) declared.add(dm.group(1) != null ? dm.group(1) : dm.group(2) != null ? dm.group(2) : dm.group(3));
            Files.writeString(en.getKey(), t, StandardCharsets.UTF_8);
        }
        // Every id that is referenced (including @+id) but not declared as an id resource gets an
        // <item type="id"> in values/aapt1_ids.xml; when every referenced id is already declared,
        // no file is written.
        ids.removeAll(declared);
        if (!ids.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) sb.append("  <item name=\"").append(id).append("\" type=\"id\"/>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt1_ids.xml"), sb.append("</resources>\n").toString());
        }
    }

    /** Inside each declare-styleable: no format on android: attrs, and each attr once. */
    static String fixStyleables(String t) {
        // The reluctant match with (?s) takes each declare-styleable block separately, even when
        // it spans lines; text outside the blocks is copied unchanged.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(t);
        StringBuilder sb = new StringBuilder();
        // An attr is either self-closing or runs up to its first </attr>, which takes in an enum
        // or flag body.
        Pattern attr = Pattern.compile("(?s)<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");
        while (m.find()) {
            Matcher a = attr.matcher(m.group());
            StringBuilder block = new StringBuilder();
            Set<String> seen = new HashSet<>();
            while (a.find()) {
                String name = a.group(1), text = a.group();
                // Only the first attr of a given name in a block is kept; an android: attr is cut
                // down to a bare reference, dropping its format and any body, e.g. <attr
                // name="android:text" format="string"/> becomes <attr name="android:text"/>.
                if (!seen.add(name)) text = "";
                else if (name.startsWith("android:")) text = "<attr name=\"" + name + "\"/>";
                a.appendReplacement(block, Matcher.quoteReplacement(text));
            }
            a.appendTail(block);
            // The block is quoted because it can contain $ or \, which appendReplacement would
            // otherwise treat as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Deleting in reverse path order removes each child before its parent folder; a path
            // that does not exist is left alone.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
