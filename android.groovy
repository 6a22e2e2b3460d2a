// Build step for the Android parts that Maven does not know (run by gmavenplus in generate-sources):
// resolves the Android libraries (AARs) and what they bring (highest version wins, POM constraints
// honoured), unpacks each AAR and puts its classes on the class path, links all resources with aapt
// into R classes and an APK of resources for Robolectric.
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def system = session.container.lookup(org.eclipse.aether.RepositorySystem)
def resolve = { String coords ->
	system.resolveArtifact(session.repositorySession, new ArtifactRequest(new DefaultArtifact(coords), project.remoteProjectRepositories, null)).artifact.file
}
def target = new File(project.build.directory)
def libraries = [compile: ['androidx.appcompat:appcompat:1.7.0', 'androidx.fragment:fragment-ktx:1.8.5', 'androidx.core:core-ktx:1.13.1', 'androidx.preference:preference:1.2.1', 'androidx.work:work-runtime-ktx:2.9.1', 'androidx.car.app:app:1.7.0', 'com.google.android.material:material:1.12.0', 'androidx.constraintlayout:constraintlayout:2.1.4', 'androidx.recyclerview:recyclerview:1.3.2', 'androidx.lifecycle:lifecycle-process:2.6.2', 'androidx.lifecycle:lifecycle-livedata:2.6.2'],
	test: ['androidx.work:work-testing:2.9.1', 'androidx.car.app:app-testing:1.7.0', 'androidx.test:core:1.6.1', 'androidx.test:monitor:1.7.2']]
def known = project.artifacts.collect { it.groupId + ':' + it.artifactId } as Set
def clean = { String v -> v ==~ /[\[(]?[^,$]+.*/ ? v.replaceAll(/^[\[(]|[,\])].*$/, '') : null }
def newer = { String a, String b -> b == null || new ComparableVersion(a) > new ComparableVersion(b) }

// the graph of what the AARs bring
def version = [:], constraint = [:], scope = [:], packaging = [:], done = [] as Set
def add = { String ga, String v, String s ->
	if (newer(v, version[ga])) version[ga] = v
	if (s == 'compile' || !scope[ga]) scope[ga] = s
}
libraries.each { s, list -> list.each { def (g, a, v) = it.split(':'); add(g + ':' + a, v, s) } }
for (boolean changed = true; changed;) {
	changed = false
	for (String ga : new ArrayList(version.keySet())) {
		if (newer(constraint[ga] ?: '0', version[ga])) version[ga] = constraint[ga]
		if (!done.add(ga + ':' + version[ga])) continue
		changed = true
		def pom = new groovy.xml.XmlSlurper().parse(resolve(ga + ':pom:' + version[ga]))
		packaging[ga] = pom.packaging.text() ?: 'jar'
		pom.dependencyManagement.dependencies.dependency.each { d ->
			def k = d.groupId.text() + ':' + d.artifactId.text(), v = clean(d.version.text())
			if (v && newer(v, constraint[k])) constraint[k] = v
		}
		pom.dependencies.dependency.each { d ->
			def k = d.groupId.text() + ':' + d.artifactId.text(), v = clean(d.version.text())
			if (v && !(d.scope.text() in ['test', 'provided', 'system']) && d.optional.text() != 'true'
					&& !(k in known) && !k.startsWith('org.jetbrains.kotlin:')) add(k, v, scope[ga])
		}
	}
}

// class path and unpacked AARs
def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def artifacts = new LinkedHashSet(project.resolvedArtifacts)
def classpath = { String ga, String v, String s, String classifier, File file ->
	def (g, a) = ga.split(':')
	def artifact = new org.apache.maven.artifact.DefaultArtifact(g, a, v, s, 'jar', classifier, handler)
	artifact.file = file
	artifacts << artifact
}
def aars = []
version.each { ga, v ->
	if (packaging[ga] == 'pom') return
	if (packaging[ga] != 'aar') {
		try { classpath(ga, v, scope[ga], null, resolve(ga + ':jar:' + v)) }
		catch (e) { log.warn("not on the class path: $ga:$v") }
		return
	}
	def dir = new File(target, 'aar/' + ga.replace(':', '_'))
	if (!dir.exists()) {
		def zip = new ZipFile(resolve(ga + ':aar:' + v))
		zip.entries().each { e ->
			def f = new File(dir, e.name)
			if (e.directory) return
			f.parentFile.mkdirs()
			f.bytes = zip.getInputStream(e).bytes
		}
	}
	new File(dir, 'classes.jar').with { if (it.exists()) classpath(ga, v, scope[ga], null, it) }
	new File(dir, 'libs').listFiles()?.each { if (it.name.endsWith('.jar')) classpath(ga, v, scope[ga], it.name, it) }
	aars << dir
}
project.resolvedArtifacts = artifacts

// aapt v1 reads no aapt2-only syntax nor resources newer than the framework it links against (API 34)
def resDirs = [new File(project.basedir, 'src/main/res')]
aars.each { dir ->
	def res = new File(dir, 'res')
	if (!res.exists()) return
	def out = new File(dir, 'res-aapt')
	resDirs << out
	if (out.exists()) return
	def macros = [:]
	res.eachFileRecurse { f ->
		if (f.name.endsWith('.xml')) (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
	}
	res.eachDir { folder ->
		def api = (folder.name =~ /-v(\d+)/)
		if (api.find() && api.group(1).toInteger() > 34) return
		folder.eachFile { f ->
			def text = f.name.endsWith('.xml') ? f.getText('UTF-8') : null
			def copy = new File(out, folder.name + '/' + f.name)
			copy.parentFile.mkdirs()
			if (text == null) { copy.bytes = f.bytes; return }
			text = text.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
				.replaceAll(/@macro\/([\w.]+)/) { all, name -> macros[name] }
				.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
				.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
				.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
				.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
				.replaceAll(/<item name="android:(windowOptOutEdgeToEdgeEnforcement|[a-zA-Z]+BarContrastEnforced|windowLayoutInDisplayCutoutMode)"[^>]*>[^<]*<\/item>/, '')
			if (!folder.name.startsWith('values')) text = text.replace('"@id/', '"@+id/')
			copy.setText(text, 'UTF-8')
		}
	}
}

// link with aapt; R for the app and for each library package
def framework = resolve('org.robolectric:android-all:jar:14-robolectric-10818077')
def gen = new File(target, 'generated-sources/r'), symbols = new File(target, 'r-symbols')
gen.mkdirs(); symbols.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path, '-I', framework.path,
		'-F', apk.path, '-J', gen.path, '--output-text-symbols', symbols.path]
resDirs.each { cmd += ['-S', it.path] }
def aapt = cmd.execute()
def errors = new StringBuffer()
aapt.consumeProcessErrorStream(errors)
aapt.inputStream.text
if (aapt.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + errors)

def linked = [:]
new File(symbols, 'R.txt').eachLine { line -> def p = line.split(' ', 4); linked[p[1] + ' ' + p[2]] = line }
def packages = [:].withDefault { new TreeSet() }
aars.each { dir ->
	def rtxt = new File(dir, 'R.txt')
	if (!rtxt.exists() || rtxt.length() == 0) return
	def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
	rtxt.eachLine { line -> def p = line.split(' ', 4); if (linked[p[1] + ' ' + p[2]]) packages[pkg] << linked[p[1] + ' ' + p[2]] }
}
packages.each { pkg, lines ->
	def types = [:].withDefault { new StringBuilder() }
	lines.each { line ->
		def p = line.split(' ', 4)
		types[p[1]] << "public static ${p[0]} ${p[2]} = ${p[3]};\n"
	}
	def java = new File(gen, pkg.replace('.', '/') + '/R.java')
	java.parentFile.mkdirs()
	java.text = "package $pkg;\npublic final class R {\n" + types.collect { t, body -> "public static final class $t {\n$body}\n" }.join() + '}\n'
}
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

// where Robolectric finds the manifest and the linked resources
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=com.altevo.navigator_pro_car\n"
