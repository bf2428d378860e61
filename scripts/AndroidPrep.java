import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android build step, run by Maven (exec-maven-plugin, phase generate-sources) right after
 * maven-dependency-plugin:copy-dependencies copied every AAR to {build}/aar-files/{scope}/.
 *
 * <ol>
 *   <li>unpacks each .aar to {build}/aar/{main|test}/{name}/ and its classes.jar (+ libs/*.jar)
 *       into {build}/classes (test-scope AARs: {build}/test-classes);
 *   <li>rewrites the AARs' res for aapt 1 (they are written for aapt2);
 *   <li>runs aapt over the app's res and every AAR's res: the binary resource apk
 *       {build}/android/resources.ap_ and {build}/generated-sources/r/{app package}/R.java;
 *   <li>writes an R for every other package (each AAR with resources, and the extra packages)
 *       whose nested classes extend the app R's: the same fields and values;
 *   <li>writes com/android/tools/test_config.properties on the test class path (Robolectric).
 * </ol>
 *
 * Args: basedir builddir appPackage extraPackages(colon separated, may be "") androidAllJar
 */
public class AndroidPrep {
  static final String FRAMEWORK_RES =
      System.getenv().getOrDefault("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
  static final String AAPT = System.getenv().getOrDefault("AAPT", "/usr/bin/aapt");

  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path build = Paths.get(args[1]);
    String appPackage = args[2];
    String extra = args.length > 3 ? args[3].trim() : "";
    Path androidAll = args.length > 4 ? Paths.get(args[4]) : null;
    long t0 = System.currentTimeMillis();

    Path aarFiles = build.resolve("aar-files");
    Path aarDir = build.resolve("aar");
    Path classes = build.resolve("classes");
    Path testClasses = build.resolve("test-classes");
    Path out = build.resolve("android");
    Files.createDirectories(out);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // framework attrs newer than framework-res.apk (API 29), e.g. android:lStar that androidx.core
    // 1.7+ needs in R.styleable: a small extension package with their real ids, a second -I
    Path frameworkExt = out.resolve("framework-ext.apk");
    if (androidAll != null && (!Files.exists(frameworkExt)
        || Files.getLastModifiedTime(frameworkExt).compareTo(Files.getLastModifiedTime(androidAll)) < 0)) {
      buildFrameworkExtension(androidAll, frameworkResourceNames(), out.resolve("framework-ext"), frameworkExt);
    }

    // 1 + 2. unpack AARs (redone only for a new or changed .aar)
    Set<String> frameworkNames = null;
    List<Path> aars = new ArrayList<>();
    if (Files.isDirectory(aarFiles)) {
      try (Stream<Path> s = Files.walk(aarFiles, 2)) {
        aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
      }
    }
    Set<String> current = new HashSet<>();
    for (Path f : aars) {
      boolean test = f.getParent().getFileName().toString().equals("test");
      String name = f.getFileName().toString().replaceFirst("\\.aar$", "");
      Path d = aarDir.resolve(test ? "test" : "main").resolve(name);
      current.add(d.toString());
      Path done = d.resolve(".done");
      if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(f)) >= 0) {
        continue;
      }
      deleteTree(d);
      unzip(Files.newInputStream(f), d);
      Path dest = test ? testClasses : classes;
      List<Path> jars = new ArrayList<>();
      jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs"))) {
        try (Stream<Path> s = Files.list(d.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
      }
      for (Path j : jars) {
        if (Files.exists(j)) unzip(Files.newInputStream(j), dest);
      }
      if (Files.isDirectory(d.resolve("res"))) {
        if (frameworkNames == null) {
          frameworkNames = frameworkResourceNames();
          if (Files.exists(frameworkExt)) frameworkNames.addAll(java.util.Arrays.asList(androidAttrNames(androidAll)));
        }
        fixResForAapt1(d.resolve("res"), frameworkNames);
      }
      Files.writeString(done, "");
    }

    // 3. aapt
    List<String> res = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    for (String p : extra.split(":")) if (!p.isBlank()) packages.add(p.trim());
    res.add("-S");
    res.add(base.resolve("src/main/res").toString());
    Path mainAars = aarDir.resolve("main");
    if (Files.isDirectory(mainAars)) {
      List<Path> dirs;
      try (Stream<Path> s = Files.list(mainAars)) {
        dirs = s.filter(p -> current.contains(p.toString())).sorted().collect(Collectors.toList());
      }
      for (Path d : dirs) {
        Path r = d.resolve("res");
        if (!Files.isDirectory(r)) continue;
        try (Stream<Path> s = Files.list(r)) {
          if (s.findAny().isEmpty()) continue;
        }
        res.add("-S");
        res.add(r.toString());
        String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
        if (pkg != null) packages.add(pkg);
      }
    }
    packages.remove(appPackage);
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path assets = base.resolve("src/main/assets");
    Path genR = build.resolve("generated-sources/r");
    Path apk = out.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString()));
    cmd.addAll(res);
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    cmd.addAll(List.of("-I", FRAMEWORK_RES));
    if (Files.exists(frameworkExt)) cmd.addAll(List.of("-I", frameworkExt.toString()));
    cmd.addAll(List.of("-J", genR.toString(), "--output-text-symbols", out.toString(), "-F", apk.toString()));

    Path argsFile = out.resolve("aapt.args");
    String argsText = String.join("\n", cmd) + "\nR packages: " + packages;
    boolean stale = !Files.exists(apk) || !Files.exists(argsFile)
        || !Files.readString(argsFile).equals(argsText)
        || newerThan(base.resolve("src/main/res"), apk) || newerThan(manifest, apk)
        || newerThan(mainAars, apk)
        || (Files.isDirectory(assets) && newerThan(assets, apk));
    if (stale) {
      deleteTree(genR);
      Files.createDirectories(genR);
      Process p = new ProcessBuilder(cmd).inheritIO().start();
      int rc = p.waitFor();
      if (rc != 0) {
        Files.deleteIfExists(apk);
        System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
        System.exit(rc);
      }
      writeLibraryRs(genR, appPackage, packages);
      Files.writeString(argsFile, argsText);
    }

    // 4. Robolectric's build-system API file: binary resources mode loads the apk
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props = "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + appPackage + "\n";
    if (!Files.exists(cfg) || !Files.readString(cfg).equals(props)) Files.writeString(cfg, props);
    System.out.printf("AndroidPrep: %d AARs, %d R packages, aapt %s, %d ms%n",
        aars.size(), packages.size() + 1, stale ? "ran" : "up to date", System.currentTimeMillis() - t0);
  }

  /** An "android" package (-x: ids 0x01......) declaring the public attrs that API 29 lacks. */
  static void buildFrameworkExtension(Path androidAll, Set<String> framework, Path dir, Path apk)
      throws Exception {
    StringBuilder defs = new StringBuilder();
    StringBuilder pub = new StringBuilder();
    int n = 0;
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> attr = Class.forName("android.R$attr", false, cl);
      for (java.lang.reflect.Field f : attr.getFields()) {
        if (f.getType() != int.class || framework.contains("attr/" + f.getName())) continue;
        int id = f.getInt(null);
        if (((id >> 16) & 0xff) != 0x01) continue; // staged attrs of another type id: aapt 1 can't mix them
        defs.append("  <attr name=\"").append(f.getName()).append("\"/>\n");
        pub.append(String.format("  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>%n", f.getName(), id));
        n++;
      }
    }
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n" + defs + pub + "</resources>\n");
    int rc = new ProcessBuilder(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()).inheritIO().start().waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed on the framework extension");
    System.out.println("AndroidPrep: framework extension with " + n + " attrs newer than API " + FRAMEWORK_API);
  }

  /** "attr/name" of every public attr of the android-all jar (API 35) with type id 0x01. */
  static String[] androidAttrNames(Path androidAll) throws Exception {
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
      List<String> names = new ArrayList<>();
      for (java.lang.reflect.Field f : Class.forName("android.R$attr", false, cl).getFields()) {
        if (f.getType() == int.class && ((f.getInt(null) >> 16) & 0xff) == 0x01) names.add("attr/" + f.getName());
      }
      return names.toArray(new String[0]);
    }
  }

  /**
   * aapt wrote one full R.java for the app package. Every other package (each AAR with resources,
   * and the extra packages) gets an R whose nested classes extend the app's: same fields, same
   * values (static fields resolve through the superclass, for javac, kotlinc and the JVM alike),
   * without compiling 30 copies of a 40,000-line file. aapt's --extra-packages would write those
   * full copies. The app R's nested classes lose 'final' so they can be extended.
   */
  static void writeLibraryRs(Path genR, String appPackage, Set<String> packages) throws IOException {
    Path appR = genR.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String r = Files.readString(appR);
    Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(r);
    List<String> types = new ArrayList<>();
    while (m.find()) types.add(m.group(1));
    Files.writeString(appR, m.replaceAll("public static class $1 {"));
    for (String p : packages) {
      StringBuilder sb = new StringBuilder("/* Written by AndroidPrep: the fields are those of ")
          .append(appPackage).append(".R. */\npackage ").append(p).append(";\n\npublic final class R {\n  private R() {}\n");
      for (String t : types) {
        sb.append("  public static final class ").append(t).append(" extends ").append(appPackage)
            .append(".R.").append(t).append(" {\n    private ").append(t).append("() {}\n  }\n");
      }
      sb.append("}\n");
      Path f = genR.resolve(p.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.toString());
    }
  }

  // ---- aapt2 -> aapt1 rewrites of an AAR's res folder -------------------------------------------

  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]*\"\\s*)(/>|>\\s*</id>)");
  static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  static final Pattern STYLEABLE_ATTR = Pattern.compile("\\s*<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
  static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:([^\"]+)\"[^>]*>(.*?)</item>", Pattern.DOTALL);
  static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(attr|color|dimen|style|drawable|string|integer|bool|id|layout|anim|interpolator)/)?([A-Za-z0-9_.]+)");

  /** API level of Debian's framework-res.apk (Android 10). */
  static final int FRAMEWORK_API = 29;
  static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");

  static void fixResForAapt1(Path res, Set<String> framework) throws IOException {
    // folders for newer APIs than framework-res.apk (values-v31, color-v31...) name framework
    // resources aapt cannot see: drop them (under Robolectric the unqualified variant is used)
    try (Stream<Path> s = Files.list(res)) {
      for (Path dir : s.collect(Collectors.toList())) {
        Matcher m = API_QUALIFIER.matcher(dir.getFileName().toString());
        if (m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API) deleteTree(dir);
      }
    }
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) {
      xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    Map<String, String> macros = new HashMap<>();
    for (Path x : xmls) {
      Matcher m = MACRO.matcher(Files.readString(x));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path x : xmls) {
      String s = Files.readString(x);
      String t = s;
      boolean values = x.getParent().getFileName().toString().startsWith("values");
      if (values) {
        // <id name="x"/> is aapt2 shorthand
        t = ID_TAG.matcher(t).replaceAll("<item type=\"id\"$1/>");
        // aapt1 takes a fraction only as <item type="dimen">
        t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
        // <macro> is aapt2 only: drop the definitions, inline the uses below
        t = MACRO.matcher(t).replaceAll("");
        // aapt1 rejects an attr listed twice in one declare-styleable, and framework attrs it lacks
        t = replaceAll(STYLEABLE, t, m -> m.group(1) + cleanStyleable(m.group(2), framework) + m.group(3));
        // style items naming framework attrs newer than framework-res.apk
        t = replaceAll(ANDROID_ITEM, t, m -> framework.contains("attr/" + m.group(1)) && refsKnown(m.group(2), framework) ? m.group() : "");
      }
      if (!values) {
        // aapt2 accepts @id/x before the @+id/x that defines it, aapt1 does not
        t = t.replace("=\"@id/", "=\"@+id/");
      }
      if (!macros.isEmpty() && t.contains("@macro/")) {
        for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
          t = replaceAll(Pattern.compile("@macro/([A-Za-z0-9_.]+)"), t,
              m -> macros.getOrDefault(m.group(1), m.group()));
        }
      }
      if (!t.equals(s)) Files.writeString(x, t);
    }
  }

  static String cleanStyleable(String body, Set<String> framework) {
    Set<String> seen = new HashSet<>();
    return replaceAll(STYLEABLE_ATTR, body, m -> {
      Matcher nm = NAME.matcher(m.group(1));
      if (!nm.find()) return m.group();
      String n = nm.group(1);
      if (!seen.add(n)) return "";
      if (n.startsWith("android:")) {
        // aapt1: a framework attr is only referenced here, never given a format
        return framework.contains("attr/" + n.substring(8)) ? "\n        <attr name=\"" + n + "\"/>" : "";
      }
      return m.group();
    });
  }

  static boolean refsKnown(String value, Set<String> framework) {
    Matcher m = ANDROID_REF.matcher(value);
    while (m.find()) {
      String type = m.group(1) == null ? "attr" : m.group(1);
      if (!framework.contains(type + "/" + m.group(2))) return false;
    }
    return true;
  }

  static String replaceAll(Pattern p, String s, java.util.function.Function<Matcher, String> f) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  /** "type/name" of every resource in framework-res.apk, from 'aapt dump resources'. */
  static Set<String> frameworkResourceNames() throws IOException, InterruptedException {
    Process p = new ProcessBuilder(AAPT, "dump", "resources", FRAMEWORK_RES).redirectErrorStream(true).start();
    Set<String> names = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):");
    try (var r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = spec.matcher(line);
        if (m.find()) names.add(m.group(1));
      }
    }
    p.waitFor();
    return names;
  }

  // ---- helpers --------------------------------------------------------------------------------

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static boolean newerThan(Path tree, Path than) throws IOException {
    if (!Files.exists(tree)) return false;
    long t = Files.getLastModifiedTime(than).toMillis();
    try (Stream<Path> s = Files.walk(tree)) {
      return s.anyMatch(p -> {
        try {
          return Files.getLastModifiedTime(p).toMillis() > t;
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
    }
  }

  static void unzip(InputStream in, Path dest) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        Path target = dest.resolve(e.getName()).normalize();
        if (!target.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) {
          Files.createDirectories(target);
        } else {
          Files.createDirectories(target.getParent());
          Files.copy(z, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
