/*
 * Prepares sources, classes and resources so an Android app can be compiled and tested on the JVM
 * without the Android build tools. main runs stage, then unpack twice, then aapt, and the order
 * matters. The two unpack calls fill the shared lists of R packages and resource dirs that aapt
 * reads, and the order they fill them in sets aapt's overlay order. unjar sends every class
 * through jetify, which uses the SUPPORT table, and each XML resource goes through rewrite. The
 * staged sources, each AAR's resource copy and the R output are all deleted before they are
 * written again.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's generate-sources step, run by exec-maven-plugin as a single-file program (one JVM):
 * 1. stages src/main/java without the first-commit files named in build/left-out.txt;
 * 2. unpacks each AAR Maven resolved (target/aars.txt, target/test-aars.txt): classes.jar and libs/*.jar
 *    into target/classes (test-only ones into target/test-classes), support library names turned into
 *    AndroidX ones, res/ into target/aar-res/N with aapt 1's three quirks rewritten;
 * 3. runs Debian's aapt once: R for the app, velrato.android.features.common, velrato.virtuagym.client.android and each AAR package with
 *    resources, and target/app.apk for Robolectric.
 * A third argument names a flavour (the coaching profile's "coaching"), as an Android product flavour: its
 * src/<flavour>/res goes first, over the app's, and its src/<flavour>/AndroidManifest.xml is merged into the app's
 * manifest, written to target/<flavour>/AndroidManifest.xml.
 */
public class Prepare {
    static final String APP_PACKAGE = "velrato.android.virtuagym.pro.boutiquefitnessstudio";
    /**
     * Passed to aapt with -I so that android: attributes and styles resolve. The path is fixed, so
     * the build machine must have this file.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project root and args[1] the build output dir. If either is missing, the
        // program fails with ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        stage(base, target.resolve("staged-src"));
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // Main AARs are unpacked before test AARs, so their resource dirs come earlier in resDirs.
        // Both calls add to the same package list.
        unpack(target, "aars.txt", target.resolve("classes"), packages, resDirs);
        unpack(target, "test-aars.txt", target.resolve("test-classes"), packages, resDirs);
        // A blank or absent third argument means no flavour. The name is trimmed, so " coaching "
        // and "coaching" are the same flavour.
        String flavour = args.length > 2 ? args[2].trim() : "";
        aapt(base, target, packages, resDirs, flavour.isEmpty() ? null : flavour);
    }

    /**
     * The flavour's manifest merged into the app's, as Android's manifest merger does for a
     * flavour's element marked tools:node="replace": it takes the place of the app's element of the same name.
     */
    static Path mergeManifest(Path base, Path target, String flavour) throws IOException {
        // The app manifest is edited as text. Each replacement is spliced in by offsets, so later
        // searches run on the already updated text.
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // Group 1 is the android:name. With DOTALL, the tail is either a self-closing end or the
        // body up to the first </activity>, and the reluctant quantifiers stop a match from
        // running into the next activity.
        Pattern element = Pattern.compile("<activity\\s[^>]*?android:name=\"([^\"]+)\"[^>]*?(/>|>.*?</activity>)", Pattern.DOTALL);
        Matcher m = element.matcher(Files.readString(base.resolve("src/" + flavour + "/AndroidManifest.xml")));
        while (m.find()) {
            // Only activities marked for replacement are taken. Any other element of the flavour
            // manifest is dropped, not merged.
            if (!m.group().contains("tools:node=\"replace\"")) continue;
            // Pattern.quote makes the dots in a name such as .ui.MainActivity match literally.
            Matcher old = Pattern.compile("<activity\\s[^>]*?android:name=\"" + Pattern.quote(m.group(1))
                    + "\"[^>]*?(/>|>.*?</activity>)", Pattern.DOTALL).matcher(manifest);
            // If the app has no activity to replace, the build stops instead of adding the
            // flavour's activity.
            if (!old.find()) throw new IllegalStateException("No " + m.group(1) + " in the app's manifest");
            // Example: a flavour <activity android:name=".Main" tools:node="replace"/> replaces
            // the app's whole <activity android:name=".Main">...</activity>, with the marker
            // attribute and its leading space removed.
            manifest = manifest.substring(0, old.start()) + m.group().replace(" tools:node=\"replace\"", "")
                    + manifest.substring(old.end());
        }
        // The merged file goes under the build dir, and the app's own manifest is left untouched.
        Path merged = target.resolve(flavour + "/AndroidManifest.xml");
        Files.createDirectories(merged.getParent());
        Files.writeString(merged, manifest);
        return merged;
    }

    static void stage(Path base, Path out) throws IOException {
        // Entries are paths from the project root with forward slashes, such as
        // src/main/java/a/B.java. Blank lines and lines starting with # are skipped, and a missing
        // list leaves nothing out.
        Set<String> leftOut = new HashSet<>();
        Path list = base.resolve("build/left-out.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                if (!line.isBlank() && !line.startsWith("#")) leftOut.add(line.trim());
            }
        }
        // Clearing the dir first drops files that were removed or newly left out since the last
        // run. It also stops Files.copy, which refuses an existing target, from failing.
        deleteTree(out);
        Path src = base.resolve("src/main/java");
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Backslashes become slashes so that backslash-separated paths still match the
                // list's entries.
                String rel = base.relativize(f).toString().replace('\\', '/');
                if (leftOut.contains(rel)) continue;
                // The path below src/main/java is kept, so each package keeps its place under
                // staged-src.
                Path dest = out.resolve(src.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest);
            }
        }
    }

    static void unpack(Path target, String listName, Path classes, List<String> packages, List<Path> resDirs)
            throws IOException {
        Path list = target.resolve(listName);
        if (!Files.exists(list)) return;
        // The list is one line of AAR paths joined by the platform's path separator. A missing or
        // empty list unpacks nothing.
        String text = Files.readString(list).trim();
        if (text.isEmpty()) return;
        for (String aar : text.split(File.pathSeparator)) {
            // Each AAR gets a dir named after its file, cleared first so that resources from an
            // earlier run do not remain.
            Path resOut = target.resolve("aar-res").resolve(Paths.get(aar).getFileName().toString());
            deleteTree(resOut);
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // Jars are unpacked straight into the classes dir. A class already there from
                    // another AAR is overwritten, so the later AAR in the list wins.
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                    } else if (name.startsWith("res/")) {
                        hasRes = true;
                        // Entry names keep their res/ prefix, which is why resDirs later gets
                        // resOut/res.
                        Path dest = resOut.resolve(name);
                        Files.createDirectories(dest.getParent());
                        // Only XML is read as text and rewritten; images and other binary files
                        // are copied byte for byte.
                        if (name.endsWith(".xml")) {
                            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                            Files.writeString(dest, rewrite(xml));
                        } else {
                            try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest); }
                        }
                    } else if (name.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // The package attribute of the AAR's manifest names the R class that aapt
                        // generates for it.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // An AAR without resources adds neither a dir nor a package, so no R class is made for
            // it. A package named by two AARs is listed once.
            if (hasRes) {
                resDirs.add(resOut.resolve("res"));
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String name = e.getName();
            // && binds tighter than ||, so only the .SF, .RSA and .DSA files under META-INF are
            // skipped. Other META-INF entries are copied like any resource.
            if (e.isDirectory() || name.equals("module-info.class") || name.startsWith("META-INF/")
                    && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA"))) continue;
            Path dest = classes.resolve(name);
            Files.createDirectories(dest.getParent());
            // readAllBytes on a ZipInputStream stops at the end of the current entry.
            byte[] bytes = jar.readAllBytes();
            // Only .class files are jetified; any other entry is written as it is.
            Files.write(dest, name.endsWith(".class") ? jetify(bytes) : bytes);
        }
    }

    /** Old support library names and their AndroidX ones, for AARs built against the support library. */
    static final Map<String, String> SUPPORT = Map.ofEntries(
            Map.entry("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
            Map.entry("android/support/design/widget/FloatingActionButton", "com/google/android/material/floatingactionbutton/FloatingActionButton"),
            Map.entry("android/support/design/widget/Snackbar", "com/google/android/material/snackbar/Snackbar"),
            Map.entry("android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout"),
            Map.entry("android/support/v4/view/ViewPropertyAnimator", "androidx/core/view/ViewPropertyAnimator"),
            Map.entry("android/support/v4/view/WindowInsetsCompat", "androidx/core/view/WindowInsetsCompat"),
            Map.entry("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
            Map.entry("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
            Map.entry("android/support/v4/view/animation/", "androidx/interpolator/view/animation/"),
            Map.entry("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
            Map.entry("android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"),
            Map.entry("android/support/v7/widget/PopupMenu", "androidx/appcompat/widget/PopupMenu"),
            Map.entry("android/support/v7/content/res/AppCompatResources", "androidx/appcompat/content/res/AppCompatResources"),
            Map.entry("android/support/annotation/", "androidx/annotation/"));

    /** What Android's jetifier does for a class file: rewrites the support library names in its constant pool. */
    static byte[] jetify(byte[] bytes) throws IOException {
        // Latin-1 maps each byte to one char, so this finds the ASCII name anywhere in the raw
        // bytes. A class without it is returned as the same array, unparsed.
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) return bytes;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // Copies the magic number, then the minor and major versions.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Constant pool entries are numbered from 1 to count - 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    // Tag 1 is a UTF-8 entry. readUTF and writeUTF use the class file's own form,
                    // modified UTF-8 with a two-byte length, so the new length is written along
                    // with the text.
                    String text = in.readUTF();
                    // This is a plain substring replace, so descriptors change too:
                    // Landroid/support/annotation/NonNull; becomes Landroidx/annotation/NonNull;.
                    // No key contains another key and no value contains a key, so the map's
                    // unordered iteration gives the same result.
                    for (Map.Entry<String, String> name : SUPPORT.entrySet()) text = text.replace(name.getKey(), name.getValue());
                    out.writeUTF(text);
                }
                // Long and double entries take two pool slots, hence the extra i++.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                // Class, string, method type, module and package entries each hold one two-byte
                // index.
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                // A method handle entry holds a one-byte kind and a two-byte index.
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                // The remaining tags hold four bytes: int, float, the field and method refs,
                // name-and-type and the dynamic entries.
                default -> out.writeInt(in.readInt());
            }
        }
        // The pool keeps its entry count and indexes, and nothing after it points to byte offsets
        // inside it. So the rest of the class is copied unchanged even when string lengths change.
        in.transferTo(out);
        return buffer.toByteArray();
    }

    /** aapt 1 quirks: format on an android: attr, a bare id element. */
    static String rewrite(String xml) {
        // Both attribute orders are covered: <attr format="reference" name="android:src" and <attr
        // name="android:src" format="reference" both become <attr name="android:src". Attrs
        // outside the android: namespace keep their format.
        xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
        xml = xml.replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        // Example: <id name="title"/> becomes <item type="id" name="title"/>.
        return xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    }

    static void aapt(Path base, Path target, List<String> packages, List<Path> resDirs, String flavour) throws Exception {
        // a forward @id reference fails in aapt 1: declare every id the AARs name
        Set<String> ids = new TreeSet<>();
        // Matches both @id/x and @+id/x. @android:id/x is not matched, because the text after @ is
        // then android.
        Pattern id = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)");
        for (Path dir : resDirs) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    Matcher m = id.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        Path idRes = target.resolve("aar-res/ids/res/values");
        Files.createDirectories(idRes);
        // The TreeSet sorts and removes duplicates, so an id used in many layouts is declared
        // once, always in the same order. With no ids, the file holds an empty resources element.
        Files.writeString(idRes.resolve("ids.xml"), "<resources>\n" + ids.stream()
                .map(i -> "<item type=\"id\" name=\"" + i + "\"/>").collect(Collectors.joining("\n")) + "\n</resources>\n");

        Path gen = target.resolve("generated-sources/r");
        // The R output is cleared so that R classes of AARs no longer listed do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> extra = new ArrayList<>();
        for (String pkg : packages) {  // the first commit holds some R classes itself
            // The check looks in the project's src/main/java. A package whose R.java is found
            // there gets no generated R.
            if (!Files.exists(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java"))) extra.add(pkg);
        }
        // These two packages always get an R, whether or not any AAR names them.
        extra.add("velrato.android.features.common");
        extra.add("velrato.virtuagym.client.android");
        // -f overwrites, -m writes R.java under package dirs, --auto-add-overlay lets later -S
        // dirs add new resources instead of only overriding, and --no-crunch skips PNG processing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", (flavour == null ? base.resolve("src/main/AndroidManifest.xml") : mergeManifest(base, target, flavour)).toString(),
                "-I", FRAMEWORK));
        // The -S dirs are passed in this order: flavour, app, main AARs, test AARs, then the
        // generated ids.
        if (flavour != null) cmd.addAll(List.of("-S", base.resolve("src/" + flavour + "/res").toString()));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (Path dir : resDirs) cmd.addAll(List.of("-S", dir.toString()));
        cmd.addAll(List.of("-S", target.resolve("aar-res/ids/res").toString(), "-J", gen.toString(),
                "--extra-packages", String.join(":", extra), "-F", target.resolve("app.apk").toString()));
        // inheritIO sends aapt's output straight to the build log, and a non-zero exit stops the
        // build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // In reverse order each child comes before its parent, because a child's path sorts
            // after its parent's, so each dir is already empty when it is deleted.
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
