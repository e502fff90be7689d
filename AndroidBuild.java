/*
 * Prepares Android dependencies and resources before compilation: it unpacks AAR archives, spreads
 * their jars over the class output directories, then runs aapt once and writes a Robolectric
 * config. main walks the "main" and then the "test" AAR directories, using ls to list archives and
 * unzip to extract them. Main-scope AARs also add their resource directories and manifest packages
 * to the shared aapt argument list and the extra-package set. Both must be complete before the
 * single aapt process starts, and the config is written last, pointing at the manifest and
 * resources.ap_ that aapt produced.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/** The Android part of the build, run by exec-maven-plugin in generate-sources. Args: basedir buildDir appPackage
 *  1. unpacks target/aar/{main,test}/*.aar: classes.jar and libs/*.jar of main AARs go to target/classes (javac,
 *     surefire) and to target/aar-classes (kotlinc and kapt); those of test-only AARs to target/test-classes;
 *  2. runs Debian's aapt: R.java for the app and each AAR package with a non-empty R.txt, and target/resources.ap_;
 *  3. writes com/android/tools/test_config.properties, which Robolectric reads. */
public class AndroidBuild {
  public static void main(String[] a) throws Exception {
    // Fewer than three arguments fail here with ArrayIndexOutOfBoundsException.
    Path base = Paths.get(a[0]), t = Paths.get(a[1]), manifest = base.resolve("src/main/AndroidManifest.xml");
    String pkg = a[2];
    // -J receives the generated R.java sources, -F the packaged resources, and -I links against
    // the framework resources so android: references resolve; the app's own res directory is
    // always the first -S.
    List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-J", t.resolve("generated-sources/r").toString(), "-F", t.resolve("resources.ap_").toString(),
        "-S", base.resolve("src/main/res").toString()));
    // A TreeSet sorts and drops duplicates, so two AARs declaring the same package yield one
    // entry, and the --extra-packages value stays the same from run to run.
    Set<String> extra = new TreeSet<>();
    for (String scope : List.of("main", "test")) {
      boolean main = scope.equals("main");
      List<Path> outs = main ? List.of(t.resolve("classes"), t.resolve("aar-classes")) : List.of(t.resolve("test-classes"));
      // ls returns paths sorted, and unzip overwrites existing files, so when two jars carry the
      // same class the alphabetically later archive's copy remains.
      for (Path aar : ls(t.resolve("aar").resolve(scope), ".aar")) {
        // For example, target/aar/main/foo-1.0.aar is unpacked into target/aar/main/foo-1.0.
        Path d = aar.resolveSibling(aar.getFileName().toString().replace(".aar", ""));
        unzip(aar, d, false);
        for (Path out : outs) {
          // Jars are unpacked without their META-INF entries, so these never mix in the shared
          // class directories; a missing classes.jar is silently skipped.
          unzip(d.resolve("classes.jar"), out, true);
          for (Path lib : ls(d.resolve("libs"), ".jar")) unzip(lib, out, true);
        }
        // Test AARs contribute only classes: no resource directories and no R classes.
        if (!main) continue;
        Path res = d.resolve("res"), rtxt = d.resolve("R.txt");
        if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) { aapt.add("-S"); aapt.add(res.toString()); }
        // Only AARs with a non-empty R.txt get an R class; the first package="..." in their
        // manifest names it, and a missing manifest throws.
        if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
          Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(d.resolve("AndroidManifest.xml")));
          // The app's own package is left out, since aapt already writes it from the -M manifest.
          if (m.find() && !m.group(1).equals(pkg)) extra.add(m.group(1));
        }
      }
    }
    if (!extra.isEmpty()) { aapt.add("--extra-packages"); aapt.add(String.join(":", extra)); }
    Files.createDirectories(t.resolve("generated-sources/r"));
    // aapt's output goes to the build log; a non-zero exit stops the build and reports the full
    // command.
    if (new ProcessBuilder(aapt).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed: " + aapt);

    // Written under test-classes so the file is on the test classpath at
    // com/android/tools/test_config.properties.
    Path cfg = t.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + t.resolve("resources.ap_")
        + "\nandroid_custom_package=" + pkg + "\n");
  }

  /**
   * A missing directory yields an empty list, so an absent aar/test or libs directory is not an
   * error.
   */
  static List<Path> ls(Path dir, String suffix) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(suffix)).sorted().collect(Collectors.toList()); }
  }

  /**
   * A missing archive is ignored; directory entries are skipped because createDirectories makes
   * each file's parents.
   */
  static void unzip(Path zip, Path dest, boolean skipMetaInf) throws IOException {
    if (!Files.exists(zip)) return;
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || (skipMetaInf && e.getName().startsWith("META-INF/"))) continue;
        Path out = dest.resolve(e.getName()).normalize();
        // An entry such as "../x.class" normalizes to a path outside dest and is refused with an
        // IOException.
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(out.getParent());
        // Files.copy reads the zip stream only up to the end of the current entry.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
