#!/usr/bin/env python3
"""Android resources for the Maven build (Maven runs it in generate-sources; see shared/BUILD.md).

Unpacks the AARs that maven-dependency-plugin copied into target/aars: their classes go into
target/classes (test-only ones into target/test-classes), their res into a staging folder with the
aapt v1 fixes. Then aapt packages the app's and the libraries' resources once, writes R for the app
and target/resources.ap_, and the script writes an R for every library package (each of its classes
extends the app's, so every package reads the same ids) and Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
MAIN = os.path.join(BASE, 'src', 'main')
APP_PACKAGE = 'com.calrevex.color.chenren'
# ComStartAct imports this second R package.
EXTRA_PACKAGES = ['com.base.app.base']
TEST_ONLY = ('monitor-', 'espresso-idling-resource-')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
STAGE = os.path.join(TARGET, 'android-res')

ID_REF = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')


def unzip_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('.class') or (not entry.endswith('/') and not entry.startswith('META-INF/')):
                z.extract(entry, dest)


def fix_values(text):
    # aapt2-only forms: a bare <id/> and a format on a styleable's android: attribute.
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"',
                  re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text))


def stage_res(src, dest, ids):
    """Copies a res folder for aapt v1: navigation becomes xml, values get fixed, ids are collected."""
    for folder in sorted(os.listdir(src)):
        out = os.path.join(dest, folder.replace('navigation', 'xml', 1) if folder.startswith('navigation') else folder)
        os.makedirs(out, exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(path, os.path.join(out, name))
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            text = text.replace('@navigation/', '@xml/')
            if folder.startswith('values'):
                text = fix_values(text)
            ids.update(ID_REF.findall(text))
            with open(os.path.join(out, name), 'w', encoding='utf-8') as f:
                f.write(text)


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    for d in (classes, test_classes, os.path.join(TARGET, 'tmp')):
        os.makedirs(d, exist_ok=True)
    shutil.rmtree(STAGE, ignore_errors=True)
    shutil.rmtree(R_DIR, ignore_errors=True)
    ids = set()
    res_dirs = []
    app_res = os.path.join(STAGE, 'app')
    stage_res(os.path.join(MAIN, 'res'), app_res, ids)
    res_dirs.append(app_res)
    packages = list(EXTRA_PACKAGES)
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        unpacked = os.path.join(STAGE, 'aar', name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(unpacked)
        dest = test_classes if name.startswith(TEST_ONLY) else classes
        for jar in [os.path.join(unpacked, 'classes.jar')] + glob.glob(os.path.join(unpacked, 'libs', '*.jar')):
            if os.path.exists(jar):
                unzip_jar(jar, dest)
        if name.startswith(TEST_ONLY):
            continue
        with open(os.path.join(unpacked, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages and package != APP_PACKAGE:
            packages.append(package)
        res = os.path.join(unpacked, 'res')
        if os.path.isdir(res) and os.listdir(res):
            staged = os.path.join(STAGE, 'res', name)
            stage_res(res, staged, ids)
            res_dirs.append(staged)
    # Ids that layouts and graphs name with @id/ before any @+id/, declared at the lowest priority.
    ids_dir = os.path.join(STAGE, 'ids', 'values')
    os.makedirs(ids_dir)
    with open(os.path.join(ids_dir, 'ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    res_dirs.append(os.path.dirname(ids_dir))

    os.makedirs(R_DIR)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(MAIN, 'AndroidManifest.xml'), '-I', FRAMEWORK]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(MAIN, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['--custom-package', APP_PACKAGE, '-J', R_DIR, '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    app_r = os.path.join(R_DIR, *APP_PACKAGE.split('.'), 'R.java')
    with open(app_r, encoding='utf-8') as f:
        text = f.read()
    text = re.sub(r'/\*\*.*?\*/', '', text, flags=re.S)
    # Nested classes open for extension, so the library R classes below share these fields.
    text = text.replace('public static final class', 'public static class')
    with open(app_r, 'w', encoding='utf-8') as f:
        f.write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for package in packages:
        folder = os.path.join(R_DIR, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for kind in kinds:
                f.write('    public static final class %s extends %s.R.%s {}\n' % (kind, APP_PACKAGE, kind))
            f.write('}\n')

    config_dir = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(MAIN, 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


if __name__ == '__main__':
    main()
