// Build step for plain Maven: unpacks the AARs onto the class path, runs Debian's aapt for the app's
// R class and resource APK, writes the libraries' R classes from their R.txt, and writes the
// test_config.properties through which Robolectric finds the manifest and the resources.
// Usage: java build/AndroidPrep.java key=value ... (keys: see main)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Filled by main from the key=value arguments and read again by writeLibraryRClasses for the
     * app package; a key that was never passed yields null.
     */
    static Map<String, String> arg = new HashMap<>();

    public static void main(String[] args) throws Exception {
        // Splits at the first '=', so a value may itself contain '='; an argument without '='
        // makes indexOf return -1 and substring throw, and a repeated key keeps its last value.
        for (String a : args) { int i = a.indexOf('='); arg.put(a.substring(0, i), a.substring(i + 1)); }
        Path work = Paths.get(arg.get("work"));
        Path classes = Paths.get(arg.get("classes")), testClasses = Paths.get(arg.get("testClasses"));
        List<Path> mainAars = readList(work.resolve("aars-main.txt"));
        List<Path> testAars = readList(work.resolve("aars-test.txt"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // Matching is by file name, so an AAR listed for both main and test goes only to the main
        // classes; with main [a.aar] and test [a.aar, b.aar], test becomes [b.aar].
        testAars.removeIf(p -> mainNames.contains(p.getFileName().toString()));

        List<Path> mainDirs = new ArrayList<>();
        for (Path aar : mainAars) mainDirs.add(unpack(work, aar));
        List<Path> testDirs = new ArrayList<>();
        for (Path aar : testAars) testDirs.add(unpack(work, aar));
        // Unpacking comes first because copyClasses reads classes.jar and libs/ from the unpacked
        // directories.
        copyClasses(mainDirs, classes);
        copyClasses(testDirs, testClasses);

        Path rOut = Paths.get(arg.get("rOut"));
        Path symbols = work.resolve("symbols");
        Files.createDirectories(rOut);
        Files.createDirectories(symbols);
        // The app's own res is the first -S; -m places R.java in package directories under -J, and
        // --auto-add-overlay lets the later library res folders add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "-M", arg.get("manifest"), "-I", arg.get("framework"), "-S", arg.get("res")));
        for (Path d : mainDirs) {
            Path res = d.resolve("res");
            // A library res folder with no regular files anywhere below it is left out.
            if (Files.isDirectory(res) && !isEmpty(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        }
        String assets = arg.get("assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) { cmd.add("-A"); cmd.add(assets); }
        cmd.addAll(List.of("-J", rOut.toString(), "--output-text-symbols", symbols.toString(),
            "-F", work.resolve("resources.ap_").toString()));
        // The command is saved so the failure message can point to it; arguments are joined by
        // single spaces without quoting.
        Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
        // inheritIO sends aapt's output and errors to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed, see " + work.resolve("aapt-command.txt"));

        // Must follow aapt, because it reads the R.txt that --output-text-symbols wrote into
        // symbols.
        writeLibraryRClasses(mainDirs, symbols.resolve("R.txt"), rOut);
        writeBuildConfig(rOut, arg.get("package"), arg.get("flavor"));

        // Written under the test class folder so the file sits on the test class path.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, List.of(
            "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath(),
            "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath(),
            "android_custom_package=" + arg.get("package")));
    }

    /**
     * A missing file gives an empty list; otherwise the text is split on the platform path
     * separator, and blank parts are skipped and the rest trimmed.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String s : new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static boolean isEmpty(Path dir) throws IOException {
        // A directory holding only subdirectories counts as empty.
        try (Stream<Path> s = Files.walk(dir)) { return s.noneMatch(Files::isRegularFile); }
    }

    // Unpacks an AAR once into work/aar/<name>, with its res rewritten for aapt v1.
    static Path unpack(Path work, Path aar) throws IOException {
        // Two AARs with the same file name share one directory.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = work.resolve("aar").resolve(name);
        Path done = dir.resolve(".unpacked");
        // The marker is created only after extraction and the res rewrite finish, so an
        // interrupted run unpacks again; an existing marker means a changed AAR with the same name
        // is not unpacked again.
        if (Files.exists(done)) return dir;
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target directory, such as "../x", are
                // skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry from the zip stream, and the loop then
                // moves to the next one.
                Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) fixResForAaptV1(res);
        Files.createFile(done);
        return dir;
    }

    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * Group 3 also takes a trailing "/", so <attr name="android:padding" format="dimension"/>
     * becomes <attr name="android:padding"/>.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr ([^>]*)name=\"android:([^\"]+)\"([^>]*)>");

    // aapt2-built AARs use forms that aapt v1 rejects.
    static void fixResForAaptV1(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), fixed = text;
            // Any directory whose name starts with "values" (values, values-v21, ...) gets the tag
            // rewrites; every other XML only gets the id-reference change.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = ID_TAG.matcher(fixed).replaceAll("<item type=\"id\" name=\"$1\"/>");
                fixed = ANDROID_ATTR.matcher(fixed).replaceAll(m -> "<attr " + m.group(1).replaceAll("format=\"[^\"]*\"\\s*", "")
                    + "name=\"android:" + m.group(2) + "\"" + m.group(3).replaceAll("\\s*format=\"[^\"]*\"", "") + ">");
            } else {
                // Turns each "@id/ reference into "@+id/, which declares the id where it is used.
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            // Files whose text did not change are not rewritten.
            if (!fixed.equals(text)) Files.write(f, fixed.getBytes(StandardCharsets.UTF_8));
        }
    }

    // Copies the classes of the AARs into a class folder; files of AARs no longer listed are removed.
    static void copyClasses(List<Path> dirs, Path target) throws IOException {
        // Holds one file per AAR directory name, listing the entry paths copied from that AAR.
        Path record = target.resolve("META-INF/aar-unpacked");
        Files.createDirectories(record);
        Set<String> wanted = dirs.stream().map(d -> d.getFileName().toString()).collect(Collectors.toSet());
        // A record whose AAR is no longer in the list has its listed files deleted, and then the
        // record itself is deleted.
        try (Stream<Path> s = Files.list(record)) {
            for (Path r : s.collect(Collectors.toList())) {
                if (wanted.contains(r.getFileName().toString())) continue;
                for (String f : Files.readAllLines(r)) Files.deleteIfExists(target.resolve(f));
                Files.delete(r);
            }
        }
        for (Path d : dirs) {
            Path r = record.resolve(d.getFileName().toString());
            // An existing record means this AAR's classes are already in place, so they are copied
            // once per AAR name.
            if (Files.exists(r)) continue;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
            Path libs = d.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add); }
            List<String> written = new ArrayList<>();
            for (Path jar : jars) {
                try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                        String n = e.getName();
                        // Jar manifests, module-info and signature files are skipped; each of
                        // these describes a single jar, and several jars merge into one folder
                        // here.
                        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                        Path out = target.resolve(n).normalize();
                        // Skips entries whose path would leave the target folder.
                        if (!out.startsWith(target)) continue;
                        Files.createDirectories(out.getParent());
                        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                        written.add(n);
                    }
                }
            }
            // The record is written only after every jar copies fully, so a failure part way
            // leaves no record and the AAR is copied again next run.
            Files.write(r, written);
        }
    }

    // What Android's build would generate for a release build of the given flavour.
    static void writeBuildConfig(Path rOut, String pkg, String flavor) throws IOException {
        // The class goes in its package directory under rOut, beside the R classes.
        Path out = rOut.resolve(pkg.replace('.', '/')).resolve("BuildConfig.java");
        Files.createDirectories(out.getParent());
        Files.write(out, List.of("package " + pkg + ";", "",
            "public final class BuildConfig {",
            "  public static final boolean DEBUG = false;",
            "  public static final String APPLICATION_ID = \"" + pkg + "\";",
            "  public static final String BUILD_TYPE = \"release\";",
            "  public static final String FLAVOR = \"" + flavor + "\";",
            "}"));
    }

    // One R class per library package, holding that library's symbols with the app's final ids.
    static void writeLibraryRClasses(List<Path> dirs, Path appSymbols, Path rOut) throws IOException {
        // R.txt lines look like "int string app_name 0x7f0e001b" or "int[] styleable Foo { 0x1,
        // 0x2 }"; splitting into at most four parts keeps the value whole, and the key becomes
        // "string app_name".
        Map<String, String> ids = new HashMap<>();  // "type name" -> "int ... line"
        for (String line : Files.readAllLines(appSymbols)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], line);
        }
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path d : dirs) {
            Path rtxt = d.resolve("R.txt"), manifest = d.resolve("AndroidManifest.xml");
            // Libraries with no R.txt, an empty R.txt or no manifest get no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            // A library whose manifest package equals the package argument is skipped, so no
            // second R class is written for that package.
            if (!m.find() || m.group(1).equals(arg.get("package"))) continue;
            // AARs that share a package are merged into one sorted key set, giving one R class per
            // package.
            Set<String> keys = byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length == 4) keys.add(parts[1] + " " + parts[2]);
            }
        }
        int missing = 0;
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, List<String>> byType = new TreeMap<>();
            for (String key : e.getValue()) {
                String line = ids.get(key);
                // A library symbol missing from the app's merged symbols is counted and left out
                // of the class.
                if (line == null) { missing++; continue; }
                String[] parts = line.split(" ", 4);
                // An array value "{ 0x1, 0x2 }" is written as "{0x1, 0x2}"; every value is the
                // app's final id, not the library's own.
                String decl = parts[0].equals("int[]")
                    ? "public static final int[] " + parts[2] + " = " + parts[3].replace("{ ", "{").replace(" }", "}") + ";"
                    : "public static final int " + parts[2] + " = " + parts[3] + ";";
                // Declarations are grouped by resource type, and each type becomes a nested class;
                // the TreeMap sorts the types by name.
                byType.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(decl);
            }
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : byType.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue()) sb.append("    ").append(decl).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            Path out = rOut.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (missing > 0) System.out.println("[android-prep] " + missing + " library symbols not in the merged resources were left out");
    }
}
