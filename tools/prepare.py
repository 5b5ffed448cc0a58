#!/usr/bin/env python3
"""Build step run by Maven (phase initialize), from the project root: python3 tools/prepare.py STAGING_LIST

1. the AARs that maven-dependency-plugin copied to target/aar: their classes go into target/classes (on every
   class path), their res/ into target/aar-res, made readable for Debian's aapt 1 and framework-res (API 29);
2. src/main/java less the files named in the staging list (a path under src/main/java a line, '#' comments;
   'none' = compile the whole tree) is copied to target/staged, the source root of kotlinc and javac;
3. aapt makes R (final ids) for the app and the packages in R_PACKAGES, and target/res.apk, which Robolectric
   reads through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
R_PACKAGES = ['com.beldarix']  # other packages whose R the code imports
T = 'target'


def fix_res(root):
    """aapt2-era resources -> aapt 1: API 31+ dirs, <id/>, <macro>, redeclared android: attrs, lStar, % dimens."""
    for d in glob.glob(root + '/*-v3[1-9]*'):
        shutil.rmtree(d)
    macros = {}
    for f in glob.glob(root + '/values*/*.xml'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)

    for f in glob.glob(root + '/**/*.xml', recursive=True):
        s = o = open(f, encoding='utf-8').read()
        s = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        for _ in range(3):
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
        s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
        if '/layout' in f:
            s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, s, flags=re.S)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(T + '/aar/*.aar')):
        name = os.path.basename(aar)[:-4]
        out = T + '/aar-res/' + name
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if not os.path.exists(out):
                if 'classes.jar' in z.namelist():
                    z.extract('classes.jar', out)
                    with zipfile.ZipFile(out + '/classes.jar') as c:
                        c.extractall(T + '/classes', [n for n in c.namelist()
                                                        if not n.startswith('META-INF') or n.endswith('.kotlin_module')])
                z.extractall(out, [n for n in z.namelist() if n.startswith('res/')])
                os.makedirs(out + '/res', exist_ok=True)
                fix_res(out + '/res')
        if os.listdir(out + '/res'):
            res_dirs.append(out + '/res')
    return res_dirs, packages


def stage(listfile):
    left_out = set()
    if listfile != 'none':
        for line in open(listfile, encoding='utf-8'):
            line = line.split('#')[0].strip()
            if line:
                left_out.add(line)
    src, dst = 'src/main/java', T + '/staged'
    shutil.rmtree(dst, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in left_out:
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def aapt(res_dirs, packages):
    gen, apk = T + '/generated-sources/r', T + '/res.apk'
    inputs = ['src/main/AndroidManifest.xml'] + glob.glob('src/main/res/**', recursive=True) \
        + glob.glob('src/main/assets/**', recursive=True)
    inputs = [p for p in inputs if os.path.exists(p)]
    config = T + '/test-classes/com/android/tools/test_config.properties'
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n'
                'android_custom_package=net.quaritor.surf\n'
                % (os.path.abspath(apk), os.path.abspath('src/main/AndroidManifest.xml'),
                   os.path.abspath('src/main/assets')))
    if os.path.exists(apk) and all(os.path.getmtime(p) <= os.path.getmtime(apk) for p in inputs):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-J', gen,
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-F', apk, '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['--extra-packages', ':'.join(sorted(set(packages + R_PACKAGES)))]
    subprocess.run(cmd, check=True)
    # framework-res lacks android:lStar (dropped above); androidx.core still reads its index, so it gets lStar's
    for f in glob.glob(gen + '/**/R.java', recursive=True):
        s = open(f, encoding='utf-8').read()
        s2 = re.sub(r'(\s*public static final int ColorStateListItem_lStar = (\d+);)',
                    r'\1\n        public static final int ColorStateListItem_android_lStar = \2;', s)
        if s2 != s:
            open(f, 'w', encoding='utf-8').write(s2)


if __name__ == '__main__':
    res_dirs, packages = unpack_aars()
    stage(sys.argv[1])
    aapt(res_dirs, packages)
