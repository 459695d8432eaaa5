#!/usr/bin/env python3
"""Android resource/AAR step for a Maven build (run by exec-maven-plugin in generate-sources).

1. target/aar-files/{main,test}/*.aar (copied there by maven-dependency-plugin copy-dependencies):
   classes.jar and libs/*.jar are unzipped into target/classes (main) or target/test-classes (test),
   so javac, kotlinc and surefire see them; res/ and AndroidManifest.xml go to target/aar/<name>/.
2. The AARs' res/ are rewritten so that aapt v1 (Debian's, Android 10) can link them (fix_res).
3. aapt links src/main/res + all AAR res against framework-res.apk: R.java for the app package
   and every AAR package (--extra-packages) -> target/generated-sources/r, resources -> target/app.ap_
4. BuildConfig.java from the manifest's package and version; javac compiles it and the R.java into
   target/classes.
"""
import os, re, sys, shutil, subprocess, zipfile, pathlib

FRAMEWORK = os.environ.get('FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
API_MAX = 29  # the API level of FRAMEWORK

T = pathlib.Path('target')
MANIFEST = pathlib.Path('src/main/AndroidManifest.xml')
APP_RES = pathlib.Path('src/main/res')
ASSETS = pathlib.Path('src/main/assets')

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG2 = re.compile(r'<id\s+name="([^"]+)"\s*>([^<]*)</id>')
ANDROID_ATTR_FMT = re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>')
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def fix_res(dirs):
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True, check=True).stdout
    framework_attrs = set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', dump))

    def newer_android_attr(m):
        # <attr name="android:lStar"/> in a styleable, unknown to API 29: declare an app attr whose
        # R.styleable field gets the same name (Foo_android_lStar), so library bytecode still links.
        if m.group(1) in framework_attrs:
            return m.group(0)
        return ('<attr name="android_%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>'
                % m.group(1))

    macros = {}
    for d in dirs:
        for f in d.glob('values*/*.xml'):
            for m in MACRO.finditer(f.read_text(encoding='utf-8')):
                macros[m.group(1)] = m.group(2).strip()

    def expand(v, depth=0):
        if depth > 20:
            return v
        return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: expand(macros[m.group(1)], depth + 1), v)

    for d in dirs:
        for q in list(d.iterdir()):  # drop res dirs for APIs newer than the framework we link against
            m = re.search(r'-v(\d+)$', q.name)
            if m and int(m.group(1)) > API_MAX:
                shutil.rmtree(q)
    for d in dirs:
        for f in d.rglob('*.xml'):
            s = f.read_text(encoding='utf-8')
            t = s
            if f.parent.name.startswith('values'):
                t = ID_TAG.sub(r'<item type="id" name="\1"/>', t)
                t = ID_TAG2.sub(r'<item type="id" name="\1">\2</item>', t)
                t = ANDROID_ATTR_FMT.sub(r'<attr name="\1"/>', t)
                t = MACRO.sub('', t)
                t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
                t = re.sub(r'<attr\s+name="android:(\w+)"\s*/>', newer_android_attr, t)
            else:
                t = re.sub(r'"@id/(?!android:)', '"@+id/', t)  # aapt2 allows forward @id refs, aapt v1 wants @+id
            if '@macro/' in t:
                t = expand(t)
            if t != s:
                f.write_text(t, encoding='utf-8')


def stage_app_res():
    """aapt v1 knows no res/navigation: graphs are linked from xml/, and R.navigation.<name> is an item
    referring to @xml/<name> (NavInflater reads it with getXml, which follows the reference)."""
    nav = APP_RES / 'navigation'
    if not nav.is_dir():
        return APP_RES
    out = T / 'app-res'
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(APP_RES, out)
    shutil.rmtree(out / 'navigation')
    (out / 'xml').mkdir(exist_ok=True)
    (out / 'values').mkdir(exist_ok=True)
    items = ''
    for f in sorted(nav.glob('*.xml')):
        shutil.copy(f, out / 'xml' / f.name)
        items += '  <item type="navigation" name="%s">@xml/%s</item>\n' % (f.stem, f.stem)
    (out / 'values' / 'navigation.xml').write_text('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s</resources>\n'
                                                  % items, encoding='utf-8')
    return out


def unpack(kind, classes_dir):
    pkgs, res_dirs = [], []
    for aar in sorted((T / 'aar-files' / kind).glob('*.aar')):
        d = T / 'aar' / aar.stem
        shutil.rmtree(d, ignore_errors=True)
        d.mkdir(parents=True)
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == 'AndroidManifest.xml' or n.startswith('res/') or n.endswith('.jar'):
                    z.extract(n, d)
        for jar in [d / 'classes.jar'] + sorted((d / 'libs').glob('*.jar')):
            if jar.exists():
                with zipfile.ZipFile(jar) as z:
                    # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
                    z.extractall(classes_dir, [n for n in z.namelist()
                                               if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
        m = re.search(r'package="([^"]+)"', (d / 'AndroidManifest.xml').read_text(encoding='utf-8'))
        if m:
            pkgs.append(m.group(1))
        if (d / 'res').is_dir():
            res_dirs.append(d / 'res')
    return pkgs, res_dirs


def main():
    pkgs, res_dirs = unpack('main', T / 'classes')
    unpack('test', T / 'test-classes')
    fix_res(res_dirs)
    gen = T / 'generated-sources' / 'r'
    shutil.rmtree(gen, ignore_errors=True)
    gen.mkdir(parents=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', str(MANIFEST), '-I', FRAMEWORK,
           '-J', str(gen), '-F', str(T / 'app.ap_')]
    if ASSETS.is_dir():
        cmd += ['-A', str(ASSETS)]
    for r in ([stage_app_res()] if APP_RES.is_dir() else []) + res_dirs:
        cmd += ['-S', str(r)]
    if pkgs:
        cmd += ['--extra-packages', ':'.join(sorted(set(pkgs)))]
    (T / 'aapt-command.txt').write_text(' '.join(cmd) + '\n')
    subprocess.run(cmd, check=True)
    # BuildConfig, as the Android build writes it, from the manifest's package and version
    manifest = MANIFEST.read_text(encoding='utf-8')
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    code = re.search(r'android:versionCode="(\d+)"', manifest).group(1)
    name = re.search(r'android:versionName="([^"]+)"', manifest).group(1)
    bc = gen.joinpath(*package.split('.')) / 'BuildConfig.java'
    bc.parent.mkdir(parents=True, exist_ok=True)
    bc.write_text('package %s;\n\npublic final class BuildConfig {\n'
                  '  public static final boolean DEBUG = false;\n'
                  '  public static final String APPLICATION_ID = "%s";\n'
                  '  public static final String BUILD_TYPE = "release";\n'
                  '  public static final String FLAVOR = "";\n'
                  '  public static final int VERSION_CODE = %s;\n'
                  '  public static final String VERSION_NAME = "%s";\n}\n' % (package, package, code, name))
    # R.java of the app and of every AAR package (~200 MB of source): javac takes seconds, kotlinc
    # would take minutes, so they are compiled here and kotlinc/javac find them in target/classes
    sources = [str(f) for f in gen.rglob('*.java')]
    (T / 'r-sources.txt').write_text('\n'.join(sources) + '\n')
    subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-proc:none', '--release', '17', '-d', str(T / 'classes'),
                    '@' + str(T / 'r-sources.txt')], check=True)


if __name__ == '__main__':
    main()
