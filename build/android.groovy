// Android support for a plain Maven build; gmavenplus runs it in generate-sources.
//  1. Resolves the POM's <dependencies> together with the properties android.dependencies and
//     android.testDependencies (g:a:v, blank-separated) roughly the way Gradle would:
//     - a dependency whose POM says <packaging>aar</packaging> is taken as an AAR even where another
//       POM names it without <type>aar</type> (material, koin, coil, markwon ... do that);
//     - the highest version wins (AndroidX POMs pin siblings with exact ranges like [2.6.2,2.6.2]);
//     - a version that Maven Central does not serve is replaced by the next served release above it
//       (or the newest below it), with a warning; <dependencyManagement> still pins versions by hand.
//  2. Unpacks every AAR under target/aar/ and puts its classes.jar on the compile and test class path.
//  3. aapt2 (Debian): compiles src/main/res and each AAR's res/ (material's <macro>s expanded first,
//     this aapt2 predates them; folders for API 30 and up and android:lStar dropped, as the framework
//     apk is API 29), links them against ${android.framework} into target/resources.ap_
//     and writes R.java for the app package and, via --extra-packages, for every AAR package.
//  4. Writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
//  5. Builds src/main/java less the paths listed in ${android.notBuilt} (through links under
//     target/src-built), and stubs/.
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.plugin.MojoExecutionException
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyGraphTransformer
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.DependencyRequest
import org.eclipse.aether.resolution.VersionRangeRequest
import org.eclipse.aether.util.graph.transformer.ChainedDependencyGraphTransformer
import org.eclipse.aether.util.graph.transformer.ConflictResolver
import org.eclipse.aether.util.graph.transformer.JavaDependencyContextRefiner
import org.eclipse.aether.util.graph.transformer.JavaScopeDeriver
import org.eclipse.aether.util.graph.transformer.JavaScopeSelector
import org.eclipse.aether.util.graph.transformer.SimpleOptionalitySelector
import java.util.concurrent.Executors
import java.util.zip.ZipFile

def p = project.properties
def base = session.repositorySession
def repoSystem = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def types = base.artifactTypeRegistry
File target = new File(project.build.directory)

def run = { List<String> cmd, File logFile ->
  def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
  String out = proc.inputStream.getText('UTF-8')
  int rc = proc.waitFor()
  logFile.text = cmd.join(' ') + '\n' + out
  if (rc != 0) { log.error(out); throw new MojoExecutionException("${cmd[0]} ${cmd[1]} failed (exit ${rc}); see ${logFile}") }
  out
}

// ---- 1. resolve ---------------------------------------------------------------------------------
def request = new CollectRequest()
request.rootArtifact = RepositoryUtils.toArtifact(project.artifact)
request.repositories = repos
project.dependencies.each { request.addDependency(RepositoryUtils.toDependency(it, types)) }
[compile: 'android.dependencies', test: 'android.testDependencies'].each { scope, key ->
  (p[key] ?: '').split(/\s+/).findAll { it }.each { String coords ->
    def (String g, String a, String v) = coords.split(':') as List
    request.addDependency(new Dependency(new DefaultArtifact(g, a, null, 'jar', v, types.get('jar')), scope))
  }
}
project.dependencyManagement?.dependencies?.each { request.addManagedDependency(RepositoryUtils.toDependency(it, types)) }

def pomFile = { art -> new File(base.localRepository.basedir, base.localRepositoryManager.getPathForLocalArtifact(
    new DefaultArtifact(art.groupId, art.artifactId, '', 'pom', art.version))) }
Map<String, Boolean> aarByPom = [:]
def isAar = { art ->
  aarByPom.computeIfAbsent("${art.groupId}:${art.artifactId}:${art.version}".toString()) {
    File f = pomFile(art)
    f.isFile() && (f.getText('UTF-8') =~ /<packaging>\s*aar\s*<\/packaging>/).find()
  }
}
def retype = { DependencyNode root, ctx ->
  Set seen = Collections.newSetFromMap(new IdentityHashMap())
  def visit
  visit = { DependencyNode n ->
    if (!seen.add(n)) return
    def art = n.artifact
    if (n.dependency != null && art.extension == 'jar' && !art.classifier && isAar(art)) {
      n.artifact = new DefaultArtifact(art.groupId, art.artifactId, '', 'aar', art.version,
          art.properties + [type: 'aar', constitutesBuildPath: 'true'], (File) null)
    }
    n.children.each { c ->    // Kotlin-multiplatform roots name their -jvm/-android part at runtime scope only
      if (c.dependency?.scope == 'runtime' && c.artifact.artifactId in ["${art.artifactId}-jvm", "${art.artifactId}-android"]*.toString()) c.scope = 'compile'
      visit(c)
    }
  }
  visit(root)
  root
} as DependencyGraphTransformer
def highestWins = new ConflictResolver.VersionSelector() {
  void selectVersion(ConflictResolver.ConflictContext ctx) {
    def best = null
    ctx.items.each { item ->
      int c = best == null ? 1 : item.node.version.compareTo(best.node.version)
      if (c > 0 || (c == 0 && item.depth < best.depth)) best = item
    }
    ctx.winner = best
  }
}
def rs = new DefaultRepositorySystemSession(base)
rs.dependencyGraphTransformer = new ChainedDependencyGraphTransformer(retype,
    new ConflictResolver(highestWins, new JavaScopeSelector(), new SimpleOptionalitySelector(), new JavaScopeDeriver()),
    new JavaDependencyContextRefiner())

for (int pass = 1; ; pass++) {
  Set<String> missing = new LinkedHashSet()
  Set seen = Collections.newSetFromMap(new IdentityHashMap())
  def walk
  walk = { DependencyNode n ->
    if (!seen.add(n)) return
    if (n.dependency != null && !pomFile(n.artifact).isFile()) missing << "${n.artifact.groupId}:${n.artifact.artifactId}:${n.artifact.version}".toString()
    n.children.each { walk(it) }
  }
  walk(repoSystem.collectDependencies(rs, request).root)
  if (!missing) break
  if (pass > 3) throw new MojoExecutionException("not served: ${missing}")
  missing.each { String gav ->
    def (String g, String a, String v) = gav.split(':') as List
    def served = repoSystem.resolveVersionRange(rs, new VersionRangeRequest(
        new DefaultArtifact(g, a, '', 'pom', '[0,)'), repos, null)).versions*.toString()
        .findAll { !(it =~ /(?i)alpha|beta|rc|dev|snapshot/) }.collect { new ComparableVersion(it) }
    def want = new ComparableVersion(v)
    def sub = (served.find { it > want } ?: served.reverse().find { it < want })?.toString()
    if (!sub) throw new MojoExecutionException("${gav}: no version of it is served")
    log.warn("android: ${gav} is not served; taking ${sub}")
    ['jar', 'aar'].each { ext -> request.addManagedDependency(new Dependency(new DefaultArtifact(g, a, '', ext, sub), null)) }
    request.dependencies = request.dependencies.collect { d ->
      (d.artifact.groupId == g && d.artifact.artifactId == a) ? d.setArtifact(d.artifact.setVersion(sub)) : d }
  }
}
def result = repoSystem.resolveDependencies(rs, new DependencyRequest(request, null))
Set artifacts = new LinkedHashSet()
RepositoryUtils.toArtifacts(artifacts, result.root.children, [project.artifact.id], null)

// ---- 2. AARs: unpack, classes.jar on the class path ----------------------------------------------
// order for resource overlays: a library before the libraries that depend on it (post-order)
List<String> overlayOrder = []
Set seenGa = new HashSet(), seenNodes = Collections.newSetFromMap(new IdentityHashMap())
def post
post = { DependencyNode n ->
  if (!seenNodes.add(n)) return
  n.children.each { post(it) }
  if (n.dependency != null && seenGa.add("${n.artifact.groupId}_${n.artifact.artifactId}".toString())) overlayOrder << "${n.artifact.groupId}_${n.artifact.artifactId}".toString()
}
post(result.root)

File aarRoot = new File(target, 'aar')
def aars = artifacts.findAll { it.type == 'aar' }
String stampText = aars.collect { it.file.absolutePath }.sort().join('\n')
File stamp = new File(aarRoot, '.stamp')
boolean fresh = !(stamp.isFile() && stamp.text == stampText)
if (fresh) {
  aarRoot.deleteDir()
  aars.each { a ->
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    new ZipFile(a.file).withCloseable { z ->
      z.entries().findAll { !it.directory && (it.name in ['classes.jar', 'AndroidManifest.xml'] || it.name.startsWith('res/')) }.each { e ->
        File out = new File(dir, e.name); out.parentFile.mkdirs()
        out.withOutputStream { it << z.getInputStream(e) }
      }
    }
  }
}
Map<String, File> libRes = [:]
Set<String> libPackages = new TreeSet()
aars.each { a ->
  File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
  File classes = new File(dir, 'classes.jar')
  if (classes.isFile()) { a.file = classes; a.artifactHandler.addedToClasspath = true }
  File res = new File(dir, 'res')
  if (res.isDirectory() && res.list()) libRes[dir.name] = res
  File manifest = new File(dir, 'AndroidManifest.xml')
  def m = manifest.isFile() ? (manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/) : null
  if (m?.find() && m.group(1) != p['android.package']) libPackages << m.group(1)
}
libPackages.addAll((p['android.extraPackages'] ?: '').split(/\s+/).findAll { it })
project.resolvedArtifacts = artifacts
new File(target, 'android-dependencies.txt').text = artifacts.collect { "${it.groupId}:${it.artifactId}:${it.type}:${it.version}:${it.scope}  ${it.file}" }.join('\n') + '\n'
log.info("android: ${artifacts.size()} artifacts, ${aars.size()} AARs, ${libRes.size()} with resources")

// ---- 3. resources: aapt2 compile + link -----------------------------------------------------------
String aapt2 = p['android.aapt2'] ?: 'aapt2'
File framework = new File(p['android.framework'])
if (!framework.isFile()) {   // g:a:v of a jar/apk that holds resources.arsc, e.g. org.robolectric:android-all
  def (String g, String a, String v) = p['android.framework'].split(':') as List
  framework = repoSystem.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, 'jar', v), repos, null)).artifact.file
}
if (fresh) {
  // expand <macro name="x">value</macro> / @macro/x (resources of material >= 1.7)
  List<File> xmls = libRes.values().collectMany { r -> r.listFiles().findAll { it.isDirectory() }.collectMany { d -> d.listFiles().findAll { it.name.endsWith('.xml') } } }
  Map<String, String> macros = [:]
  def macroDef = ~/(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/
  xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
    String t = f.getText('UTF-8')
    if (!t.contains('<macro')) return
    t.findAll(macroDef) { all, name, value -> macros[name] = value.trim() }
    f.setText(t.replaceAll(macroDef, ''), 'UTF-8')
  }
  def expand
  expand = { String s -> s.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros.containsKey(name) ? expand(macros[name]) : all } }
  if (macros) xmls.each { f -> String t = f.getText('UTF-8'); if (t.contains('@macro/')) f.setText(expand(t), 'UTF-8') }
  libRes.values().each { r -> r.listFiles().findAll { it.isDirectory() && it.name =~ /-v(3\d|[4-9]\d)(-|$)/ }.each { it.deleteDir() } }
  xmls = xmls.findAll { it.exists() }
  xmls.each { f -> String t = f.getText('UTF-8'); if (t.contains('lStar')) f.setText(t.replaceAll(/\s*android:lStar="[^"]*"/, '').replaceAll(/<attr name="android:lStar"\s*\/>/, '').replaceAll(/(?s)<item\s+name="android:lStar"[^<]*<\/item>/, ''), 'UTF-8') }
  def pool = Executors.newFixedThreadPool(Runtime.runtime.availableProcessors())
  try {
    libRes.collect { name, res -> pool.submit({ run([aapt2, 'compile', '--dir', res.path, '-o', new File(res.parentFile, 'res.flat.zip').path], new File(res.parentFile, 'aapt2-compile.log')) } as java.util.concurrent.Callable) }*.get()
  } catch (java.util.concurrent.ExecutionException e) { throw e.cause } finally { pool.shutdown() }
  stamp.text = stampText
}
File gen = new File(target, 'generated-sources/r')
File apk = new File(target, 'resources.ap_')
File appRes = new File(p['android.res'])
File assets = new File(p['android.assets'])
File appFlat = new File(target, 'aar/app-res.flat.zip')
gen.deleteDir(); gen.mkdirs()
List<String> link = [aapt2, 'link', '-o', apk.path, '-I', framework.path, '--manifest', p['android.manifest'],
    '--java', gen.path, '--custom-package', p['android.package'], '--auto-add-overlay']
if (libPackages) link += ['--extra-packages', libPackages.join(':')]
overlayOrder.findAll { libRes.containsKey(it) }.each { link += ['-R', new File(libRes[it].parentFile, 'res.flat.zip').path] }
if (appRes.isDirectory()) {       // the app's resources last: the last overlay wins
  run([aapt2, 'compile', '--dir', appRes.path, '-o', appFlat.path], new File(target, 'aapt2-compile-app.log'))
  link += ['-R', appFlat.path]
}
if (assets.isDirectory()) link += ['-A', assets.path]
run(link, new File(target, 'aapt2-link.log'))
project.addCompileSourceRoot(gen.path)

// ---- 4. Robolectric: binary resources of the app (4.18.1 reads these three keys; assets ride in the apk)
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_resource_apk=${apk.absolutePath}
android_merged_manifest=${new File(p['android.manifest']).absolutePath}
android_custom_package=${p['android.package']}
"""

// ---- 5. sources: src/main/java less the paths not built yet, and stubs/ ----------------------------
File base0 = project.basedir
File javaRoot = new File(base0, 'src/main/java'), built = new File(target, 'src-built')
File notBuiltFile = new File(session.userProperties['android.notBuilt'] ?: p['android.notBuilt'])
List<String> notBuilt = notBuiltFile.isFile() ? notBuiltFile.readLines().collect { it.trim() }.findAll { it && !it.startsWith('#') } : []
built.deleteDir(); built.mkdirs()
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
  String rel = base0.toPath().relativize(f.toPath()).toString()
  if (notBuilt.any { rel == it || rel.startsWith(it.endsWith('/') ? it : it + '/') }) return
  File linkFile = new File(built, javaRoot.toPath().relativize(f.toPath()).toString())
  linkFile.parentFile.mkdirs()
  java.nio.file.Files.createSymbolicLink(linkFile.toPath(), f.toPath())
}
project.compileSourceRoots.remove(javaRoot.path)
project.addCompileSourceRoot(built.path)
File stubs = new File(base0, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
