// Runs inside `mvn` (gmavenplus:execute, phase generate-sources, dependency scope test).
// 1. AARs -> classpath: unzip every resolved *.aar under target/aars/ and re-point the Maven
//    artifact at its classes.jar (marked "added to classpath"), so kotlinc, javac and surefire
//    all see it through the ordinary project classpath.
// 2. Resources: one aapt (v1) run over the app res/ + every aar res/ (--auto-add-overlay),
//    generating the libraries' R classes (--extra-packages) and the binary resource apk
//    Robolectric loads. The app's own R stays the committed src/main/java/.../R.java; we only
//    check that aapt assigned exactly the same ids (pinned by res/values/public.xml).
// 3. com/android/tools/test_config.properties for Robolectric's binary resource mode.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import java.util.zip.ZipFile

def prop = { String k, String d -> project.properties.getProperty(k) ?: System.getProperty(k) ?: d }
File base = project.basedir
File target = new File(project.build.directory)
String appPackage = prop('android.package', 'com.example.app')
File manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, prop('android.res', 'src/main/res'))
File appAssets = new File(base, prop('android.assets', 'src/main/assets'))
File frameworkRes = new File(prop('android.framework.res', '/usr/share/android-framework-res/framework-res.apk'))
String aapt = prop('android.aapt', 'aapt')
File aarRoot = new File(target, 'aars')
File genR = new File(target, 'generated-sources/android-r')
File roboDir = new File(target, 'robolectric')
File genTestRes = new File(target, 'generated-test-resources/robolectric')
File srcRoot = new File(base, 'src/main/java')
File kotlinSrc = new File(target, 'kotlin-src')

// ---- 0. sources: src/main/java less leave-out.txt (first-commit files that don't compile yet),
//         as a tree of symlinks that kotlinc reads ------------------------------------------------
File leaveOutFile = new File(base, 'leave-out.txt')
def leaveOut = leaveOutFile.exists() ? leaveOutFile.readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } : []
String appDir = 'com/selvedor/app/'
kotlinSrc.deleteDir(); kotlinSrc.mkdirs()
int kept = 0
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = srcRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    String app = rel.startsWith(appDir) ? rel.substring(appDir.length()) : rel
    if (leaveOut.any { it.endsWith('/') ? app.startsWith(it) && !app.substring(it.length()).contains('/') : app == it }) return
    File link = new File(kotlinSrc, rel); link.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath()); kept++
}
log.info("android-build: ${kept} source files in the build, ${leaveOut.size()} leave-out entries")

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs() } else { out.parentFile.mkdirs(); zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } } }
        }
    }
}

// ---- 1. aars ------------------------------------------------------------------------------
def aars = []
project.artifacts.findAll { it.type == 'aar' }.sort { "${it.groupId}:${it.artifactId}" }.each { a ->
    File aarFile = a.file
    File dir = new File(aarRoot, "${a.groupId}__${a.artifactId}__${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aarFile.lastModified()) {
        dir.deleteDir(); dir.mkdirs(); unzip(aarFile, dir); stamp.text = aarFile.path
    }
    File classes = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('aar')
    handler.language = 'java'
    if (classes.exists()) {
        a.file = classes
        handler.addedToClasspath = true
    } else {
        handler.addedToClasspath = false     // KMP "root" modules ship an empty aar
    }
    a.artifactHandler = handler
    aars << [artifact: a, dir: dir]
}
// aar libs/*.jar (e.g. emoji2's repackaged flatbuffers) -> extra classpath artifacts
aars.each { m ->
    def a = m.artifact
    File libs = new File(m.dir, 'libs')
    (libs.listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort().each { File jar ->
        def h = new DefaultArtifactHandler('jar'); h.addedToClasspath = true; h.language = 'java'
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${jar.name - '.jar'}", a.version, a.scope, 'jar', null, h)
        extra.file = jar; extra.resolved = true
        project.artifacts.add(extra)
    }
}
log.info("android-build: ${aars.size()} aars unpacked, ${aars.count { it.artifact.artifactHandler.addedToClasspath }} classes.jar on the classpath")

// ---- 2. aapt ------------------------------------------------------------------------------
def resDirs = [appRes]
def extraPackages = new TreeSet<String>()
// aar res/ is written for aapt2; aapt (v1) needs a few rewrites. Done on a copy (res-aapt1/).
def normalise = { File src, File dst ->
    dst.deleteDir()
    src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        File o = new File(dst, src.toPath().relativize(f.toPath()).toString()); o.parentFile.mkdirs()
        if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
            String x = f.getText('UTF-8')
            x = x.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')   // aapt2 shorthand
            o.setText(x, 'UTF-8')
        } else { o.bytes = f.bytes }
    }
}
aars.each { m ->
    File res = new File(m.dir, 'res')
    File res1 = new File(m.dir, 'res-aapt1')
    if (res.directory && res.listFiles().length > 0) {
        File stamp = new File(m.dir, '.res-aapt1.done')
        if (!stamp.exists()) { normalise(res, res1); stamp.text = 'ok' }
        resDirs << res1
    }
    File rtxt = new File(m.dir, 'R.txt')
    File man = new File(m.dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && man.exists()) {
        def pkg = new groovy.xml.XmlSlurper().parse(man).@package.text()
        if (pkg && pkg != appPackage) extraPackages << pkg
    }
}
roboDir.mkdirs()
// Debian's framework-res.apk is API 29; AndroidX res uses a few newer framework attrs
// (androidx.core: android:lStar, API 31). aapt (v1) cannot parse the API-35 resources.arsc in
// android-all, so build a tiny stub "android" package (-x: package id 0x01) declaring just the
// missing attrs at their real API-35 ids (read from android-all's android.R$attr) and pass it as
// a second -I. Robolectric then resolves those ids against the real SDK-35 framework at runtime.
def fwAttrs = new HashSet<String>()
def dump = [aapt, 'dump', 'resources', frameworkRes.path].execute()
def dumpOut = new StringBuilder(); dump.waitForProcessOutput(dumpOut, new StringBuilder())
(dumpOut =~ /android:attr\/(\w+)/).each { fwAttrs << it[1] }
def usedAttrs = new TreeSet<String>()
(resDirs.drop(1).collectMany { d -> def fs = []; d.eachFileRecurse(groovy.io.FileType.FILES) { fs << it }; fs } + [manifest]).each { f ->
    if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /(?:<attr name="android:(\w+)"|\bandroid:(\w+)=|\?android:attr\/(\w+))/).each { usedAttrs << (it[1] ?: it[2] ?: it[3]) }
}
def missing = usedAttrs.findAll { !fwAttrs.contains(it) }
def includes = [frameworkRes]
if (missing) {
    File androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }?.file
    if (androidAll == null) throw new IllegalStateException('org.robolectric:android-all must be a (provided) dependency')
    def rAttr = new URLClassLoader([androidAll.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
    File stubDir = new File(roboDir, 'framework-stub'); stubDir.deleteDir(); new File(stubDir, 'res/values').mkdirs()
    new File(stubDir, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    new File(stubDir, 'res/values/attrs.xml').text = '<resources>\n' + missing.collect { n ->
        int id = rAttr.getField(n).getInt(null)
        "  <attr name=\"${n}\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n  <public type=\"attr\" name=\"${n}\" id=\"0x${Integer.toHexString(id)}\"/>\n"
    }.join('') + '</resources>\n'
    File stubApk = new File(roboDir, 'framework-stub.apk')
    def sp = [aapt, 'package', '-f', '-x', '-M', new File(stubDir, 'AndroidManifest.xml').path, '-S', new File(stubDir, 'res').path, '-F', stubApk.path].execute()
    def se = new StringBuilder(); sp.waitForProcessOutput(new StringBuilder(), se)
    if (sp.exitValue() != 0) throw new IllegalStateException("aapt (framework stub) failed: ${se}")
    includes << stubApk
    log.info("android-build: framework attrs newer than ${frameworkRes.name} stubbed for aapt: ${missing}")
}
// public.xml pins every resource that res/ defines to its id in the committed R.java
def committedIds = { File f -> def m = [:]; String cls = null
    f.eachLine { l ->
        def c = (l =~ /static final class (\w+)/); if (c.find()) cls = c.group(1)
        def v = (l =~ /public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);/); if (v.find()) m["${cls}.${v.group(1)}"] = v.group(2).toLowerCase()
    }; m }
File committedR = new File(base, 'src/main/java/' + appPackage.replace('.', '/') + '/R.java')
def defined = new XmlSlurper_names(appRes)
File publicXml = new File(appRes, 'values/public.xml')
publicXml.text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + committedIds(committedR).findAll { k, v -> defined.contains(k.replaceFirst(/^style\.(.*)$/) { "style.${it[1].replace('_', '.')}" }) }.collect { k, v ->
    def (t, n) = k.split('\\.', 2); if (t == 'style') n = n.replace('_', '.')
    "  <public type=\"${t}\" name=\"${n}\" id=\"${v}\"/>\n" }.join('') + '</resources>\n'
File apk = new File(roboDir, 'resources.ap_')
File rOut = new File(roboDir, 'r-src')           // everything aapt generates, app R included
rOut.deleteDir(); rOut.mkdirs()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path] + includes.collectMany { ['-I', it.path] } + [
           '-F', apk.path, '-J', rOut.path, '--output-text-symbols', roboDir.path,
           '--min-sdk-version', prop('android.minSdk', '24'), '--target-sdk-version', prop('android.targetSdk', '35')]
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
if (appAssets.directory) cmd += ['-A', appAssets.path]
resDirs.each { cmd += ['-S', it.path] }
log.info("android-build: aapt over ${resDirs.size()} res dirs, R for ${extraPackages.size()} library packages")
def proc = cmd.execute()
def sout = new StringBuilder(), serr = new StringBuilder()
proc.waitForProcessOutput(sout, serr)
if (proc.exitValue() != 0) throw new IllegalStateException("aapt failed (${proc.exitValue()}):\n${serr}\n${sout}\ncommand: ${cmd.join(' ')}")
serr.toString().readLines().findAll { it.trim() && !it.contains('skipping file') && !it.contains('ResourceType W') }.each { log.warn("aapt: ${it}") }

// The app R: compare aapt's ids with the committed R.java, then drop aapt's copy.
def ids = committedIds
String appPath = appPackage.replace('.', '/') + '/R.java'
File committed = new File(base, 'src/main/java/' + appPath)
Map want = ids(committed), got = ids(new File(rOut, appPath))
def bad = want.findAll { k, v -> got[k] != null && got[k] != v }.collect { k, v -> "${k}: R.java ${v}, resources.arsc ${got[k]}" }
// every app resource must be in the committed R.java too (library ids are not in public.xml)
def appNames = defined
got.each { k, v -> if (!want.containsKey(k) && appNames.contains(k)) bad << "${k}: in res/ but missing from R.java (aapt gave ${v})" }
if (bad) throw new IllegalStateException("committed R.java and public.xml disagree:\n  " + bad.join('\n  '))
genR.deleteDir(); genR.mkdirs()
rOut.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = rOut.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (rel != appPath) { File o = new File(genR, rel); o.parentFile.mkdirs(); o.bytes = f.bytes }
}
project.addCompileSourceRoot(genR.path)

// ---- 3. Robolectric test config ------------------------------------------------------------
File assets = appAssets.directory ? appAssets : new File(roboDir, 'empty-assets')
assets.mkdirs()
File cfg = new File(genTestRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_merged_resources=${appRes.absolutePath}
android_merged_assets=${assets.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""
project.addTestResource(new Resource(directory: genTestRes.path))
log.info("android-build: wrote ${cfg}")

// names of resources declared by the app itself ("type.name"), to catch ids missing from R.java
class XmlSlurper_names extends HashSet<String> {
    XmlSlurper_names(File res) {
        res.eachDir { d ->
            String dirType = d.name.split('-')[0]
            if (dirType == 'values') {
                d.eachFileMatch(~/.*\.xml/) { f ->
                    if (f.name == 'public.xml') return
                    new groovy.xml.XmlSlurper().parse(f).children().each { n ->
                        String t = n.name() == 'string-array' || n.name() == 'integer-array' ? 'array' : n.name() == 'item' ? n.@type.text() : n.name()
                        add("${t}.${n.@name.text()}".toString())
                    }
                }
            } else {
                d.eachFile { f -> add("${dirType}.${f.name.replaceFirst(/\..*$/, '')}".toString()) }
            }
        }
    }
}
