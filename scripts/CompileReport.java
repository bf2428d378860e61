/*
 * Compiles every .kt and .java file under the given source roots to collect errors rather than
 * build output. kotlinc is loaded from the local Maven repository and run in up to four passes,
 * each dropping the files that reported errors. javac then compiles the Java files against the
 * Kotlin classes written to compile-report/kotlin, ahead of the project class path. Errors from
 * both compilers go into one map keyed by each file's path relative to basedir, which is written
 * to compile-report/report.txt and standard output.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * The all-sources compile report: compiles every file under the source roots, build-excludes.txt
 * ignored, with kotlinc and then javac, and lists the errors per file without failing.
 * Run as 'mvn -B process-sources exec:exec@compile-report'; the class path is the project's.
 * Args: basedir builddir localRepository kotlinVersion sourceRoot...
 */
public class CompileReport {
  public static void main(String[] args) throws Exception {
    Path base = Paths.get(args[0]);
    Path build = Paths.get(args[1]);
    Path repo = Paths.get(args[2]);
    String kotlinVersion = args[3];
    List<Path> roots = new ArrayList<>();
    // Source-root arguments start at index 4 and are resolved against basedir; any that is not a
    // directory is skipped, so roots may end up empty.
    for (int i = 4; i < args.length; i++) if (Files.isDirectory(base.resolve(args[i]))) roots.add(base.resolve(args[i]));
    String cp = System.getProperty("java.class.path");
    Path out = build.resolve("compile-report");
    Path kotlinOut = out.resolve("kotlin");
    Files.createDirectories(kotlinOut);
    // The TreeMap keeps the report sorted by relative path; each value holds "line: message"
    // strings in the order the compilers reported them.
    Map<String, List<String>> errors = new TreeMap<>();

    // kotlinc over the Kotlin files, seeing the Java files beside them
    List<URL> urls = new ArrayList<>();
    for (String a : List.of("kotlin-compiler-embeddable", "kotlin-stdlib", "kotlin-script-runtime", "kotlin-reflect",
        "kotlin-daemon-embeddable")) {
      // Each jar path follows the Maven repository layout
      // group/artifact/version/artifact-version.jar, e.g. kotlin-stdlib becomes
      // org/jetbrains/kotlin/kotlin-stdlib/{version}/kotlin-stdlib-{version}.jar.
      urls.add(repo.resolve("org/jetbrains/kotlin/" + a + "/" + kotlinVersion + "/" + a + "-" + kotlinVersion + ".jar").toUri().toURL());
    }
    // For these three groups, every jar of every version found in the repository is added, because
    // their versions are not derived from kotlinVersion; groups that are absent are filtered out.
    try (Stream<Path> s = Stream.of("org/jetbrains/intellij/deps/trove4j", "org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm",
        "org/jetbrains/annotations").map(repo::resolve).filter(Files::isDirectory).flatMap(CompileReport::walk)) {
      for (Path j : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) urls.add(j.toUri().toURL());
    }
    // -no-stdlib and -no-reflect stop kotlinc from adding its own runtime jars, so the Kotlin
    // runtime comes from the project class path in cp.
    List<String> kargs = new ArrayList<>(List.of("-d", kotlinOut.toString(), "-cp", cp, "-jvm-target", "17", "-no-stdlib",
        "-no-reflect", "-nowarn", "-Xnullability-annotations=@android.annotation:warn",
        "-Xplugin=" + repo.resolve("org/jetbrains/kotlin/kotlin-parcelize-compiler/" + kotlinVersion + "/kotlin-parcelize-compiler-" + kotlinVersion + ".jar")));
    kargs.add("-Xjava-source-roots=" + roots.stream().map(Path::toString).collect(Collectors.joining(",")));
    List<Path> ktFiles = new ArrayList<>();
    for (Path r : roots) {
      try (Stream<Path> s = Files.walk(r)) {
        ktFiles.addAll(s.filter(p -> p.toString().endsWith(".kt")).collect(Collectors.toList()));
      }
    }
    // a Kotlin file with errors stops kotlinc from writing any class: up to four passes, each without the
    // files that failed before, so that javac sees the Kotlin classes that do compile
    Pattern kline = Pattern.compile("^(?:file://)?([^:\\s]+\\.(?:kt|java)):(\\d+):\\d+: error: (.*)$", Pattern.MULTILINE);
    // Using the platform class loader as parent keeps the compiler's classes apart from those on
    // this program's class path.
    try (URLClassLoader kl = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
      Class<?> k2 = kl.loadClass("org.jetbrains.kotlin.cli.jvm.K2JVMCompiler");
      for (int pass = 0; pass < 4 && !ktFiles.isEmpty(); pass++) {
        List<String> a = new ArrayList<>(kargs);
        ktFiles.forEach(f -> a.add(f.toString()));
        ByteArrayOutputStream kerr = new ByteArrayOutputStream();
        // exec is called reflectively because the compiler exists only in kl; its messages go into
        // kerr so they can be parsed rather than printed.
        k2.getMethod("exec", PrintStream.class, String[].class).invoke(k2.getConstructor().newInstance(),
            new PrintStream(kerr, true, StandardCharsets.UTF_8), (Object) a.toArray(new String[0]));
        Matcher m = kline.matcher(kerr.toString(StandardCharsets.UTF_8));
        java.util.Set<String> failed = new java.util.HashSet<>();
        while (m.find()) {
          String f = rel(base, m.group(1));
          failed.add(f);
          errors.computeIfAbsent(f, k -> new ArrayList<>()).add(m.group(2) + ": " + m.group(3));
        }
        // A pass with no parsable error ends the loop; otherwise the failed files are dropped by
        // comparing relative paths, the same key that errors uses.
        if (failed.isEmpty()) break;
        ktFiles.removeIf(f -> failed.contains(rel(base, f.toString())));
      }
    }

    // javac over the Java files, with the Kotlin classes of this run (else of the last build)
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<>();
    List<Path> javaFiles = new ArrayList<>();
    for (Path r : roots) {
      try (Stream<Path> s = Files.walk(r)) {
        javaFiles.addAll(s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList()));
      }
    }
    Path javaOut = out.resolve("java");
    Files.createDirectories(javaOut);
    try (StandardJavaFileManager fm = javac.getStandardFileManager(diags, null, StandardCharsets.UTF_8)) {
      // The Kotlin output directory comes first on the class path, so classes compiled in this run
      // are found before same-named ones in cp; -Xmaxerrs lifts javac's default cap of 100 so
      // every error is reported.
      javac.getTask(null, fm, diags, List.of("-d", javaOut.toString(), "-cp", kotlinOut + java.io.File.pathSeparator + cp,
          "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8"), null,
          fm.getJavaFileObjectsFromPaths(javaFiles)).call();
    }
    for (Diagnostic<? extends JavaFileObject> d : diags.getDiagnostics()) {
      // Warnings and notes are skipped, as are errors without a source file, since there is no
      // file to list them under.
      if (d.getKind() != Diagnostic.Kind.ERROR || d.getSource() == null) continue;
      errors.computeIfAbsent(rel(base, d.getSource().toUri().getPath()), k -> new ArrayList<>())
          .add(d.getLineNumber() + ": " + d.getMessage(null).replaceAll("\\s*\\n\\s*", " | "));
    }

    StringBuilder sb = new StringBuilder();
    int total = 0;
    for (Map.Entry<String, List<String>> e : errors.entrySet()) {
      total += e.getValue().size();
      sb.append(e.getKey()).append(" (").append(e.getValue().size()).append(" errors)\n");
      for (String line : e.getValue()) sb.append("    ").append(line).append('\n');
    }
    // The closing tally: e.g. two files with 3 and 1 errors give "2 files with errors, 4 errors".
    sb.append(errors.size()).append(" files with errors, ").append(total).append(" errors\n");
    Files.writeString(out.resolve("report.txt"), sb.toString());
    System.out.print(sb);
    System.out.println("CompileReport: written to " + out.resolve("report.txt"));
  }

  /**
   * Collects the walk into a list and wraps the checked IOException so that this method reference
   * can be used inside flatMap.
   */
  static Stream<Path> walk(Path p) {
    try {
      return Files.walk(p).collect(Collectors.toList()).stream();
    } catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /**
   * Paths under basedir become relative, e.g. src/main/x/A.kt; any other path is returned as
   * given. This lets kotlinc's and javac's errors for one file share a single key.
   */
  static String rel(Path base, String file) {
    Path p = Paths.get(file).toAbsolutePath();
    return p.startsWith(base) ? base.relativize(p).toString() : file;
  }
}
