#!/usr/bin/env python3
"""Android build steps that Maven lacks, run by exec-maven-plugin in generate-sources:
unpacks the AARs, makes their res/ acceptable to Debian's aapt (v1), runs aapt once for
target/resources.ap_ and R, writes each library's own R, generates the view bindings,
and stages the sources that are in the build (all but those named in build-excluded.txt)."""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.abspath(__file__))
T = os.path.join(BASE, 'target')
APP_PKG = 'com.daltatix.yhyyb'
EXTRA_PKGS = ['com.daltatix.yhyyb.game.bussiness', 'com.biz.base']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def unpack_aars():
    out, classes = os.path.join(T, 'aar'), os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aar-files', '*.aar'))):
        d = os.path.join(out, os.path.basename(aar)[:-4])
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('/') or n.endswith('module-info.class') or \
                                (n.startswith('META-INF/') and re.search(r'(\.SF|\.RSA|\.DSA|MANIFEST\.MF)$', n)):
                            continue
                        z.extract(n, classes)
        manifest = os.path.join(d, 'AndroidManifest.xml')
        pkg = ET.parse(manifest).getroot().get('package') if os.path.exists(manifest) else None
        libs.append((d, pkg))
        fix_res(os.path.join(d, 'res'))
    return libs


def fix_res(res):
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        s = open(f, encoding='utf-8').read()
        o = s
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            s = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
            s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', s)
        else:
            s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
        s = re.sub(r'\s*android:lStar="[^"]*"', '', s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)


def run_aapt(libs):
    rdir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    os.makedirs(os.path.join(T, 'r-txt'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
           '-S', os.path.join(BASE, 'src/main/res')]
    for d, _ in libs:
        if os.path.isdir(os.path.join(d, 'res')):
            cmd += ['-S', os.path.join(d, 'res')]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', rdir, '--extra-packages', ':'.join(EXTRA_PKGS),
            '--output-text-symbols', os.path.join(T, 'r-txt'), '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    values = {}
    for line in open(os.path.join(T, 'r-txt', 'R.txt'), encoding='utf-8'):
        kind, cls, name, val = line.rstrip('\n').split(' ', 3)
        values[(cls, name)] = (kind, val)
    for d, pkg in libs:
        rtxt = os.path.join(d, 'R.txt')
        if not pkg or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0 or pkg in [APP_PKG] + EXTRA_PKGS:
            continue
        classes, arrays = {}, {}
        for line in open(rtxt, encoding='utf-8'):
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4 and parts[0] == 'int[]':
                arrays[parts[2]] = (re.findall(r'0x\w+', parts[3]), [])
                last = parts[2]
            elif len(parts) == 4 and parts[1] == 'styleable':
                arrays[last][1].append((parts[2], int(parts[3])))
            if len(parts) < 3 or (parts[1], parts[2]) not in values:
                continue
            kind, val = values[(parts[1], parts[2])]
            classes.setdefault(parts[1], []).append('    public static %s %s = %s;' % (kind, parts[2], val))
        # A styleable whose framework attribute fix-up 4 dropped (android:lStar) gets it back, with the
        # framework's id, so that library code reading its index finds the attribute absent.
        for name, (ids, fields) in arrays.items():
            if ('styleable', name) not in values or all(('styleable', f) in values for f, _ in fields):
                continue
            merged = re.findall(r'0x\w+', values[('styleable', name)][1])
            attrs = sorted((int(merged[int(values[('styleable', f)][1])] if ('styleable', f) in values else ids[i], 16), f)
                           for f, i in fields)
            drop = {name} | {f for f, _ in fields}
            styleable = [l for l in classes['styleable'] if l.split(' = ')[0].split(' ')[-1] not in drop]
            styleable.append('    public static int[] %s = { %s };' % (name, ', '.join('0x%08x' % a for a, _ in attrs)))
            styleable += ['    public static int %s = %d;' % (f, i) for i, (_, f) in enumerate(attrs)]
            classes['styleable'] = styleable
        pdir = os.path.join(rdir, *pkg.split('.'))
        os.makedirs(pdir, exist_ok=True)
        with open(os.path.join(pdir, 'R.java'), 'w', encoding='utf-8') as f:
            f.write('package %s;\n\npublic final class R {\n' % pkg)
            for cls, fields in sorted(classes.items()):
                f.write('  public static final class %s {\n%s\n  }\n' % (cls, '\n'.join(fields)))
            f.write('}\n')


def camel(name, upper):
    parts = [p for p in re.split(r'_', name) if p]
    s = ''.join(p[0].upper() + p[1:] for p in parts)
    return s if upper else s[0].lower() + s[1:]


def view_class(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def gen_bindings(staged):
    out = os.path.join(T, 'generated-sources', 'viewbinding')
    shutil.rmtree(out, ignore_errors=True)
    wanted = {}
    for f in glob.glob(os.path.join(staged, '**', '*.*'), recursive=True):
        if f.endswith(('.kt', '.java')):
            for pkg, name in re.findall(r'\b([a-z.]+\.databinding)\.(\w+Binding)\b', open(f, encoding='utf-8').read()):
                wanted.setdefault(name, set()).add(pkg)
    existing = {os.path.basename(f)[:-5] for f in glob.glob(os.path.join(BASE, 'src/main/java/**/databinding/*Binding.java'), recursive=True)}
    layouts = {}
    for f in sorted(glob.glob(os.path.join(BASE, 'src/main/res/layout*/*.xml'))):
        layouts.setdefault(os.path.basename(f)[:-4], f)
    for _ in range(3):  # an <include> with an id binds the included layout too
        for layout, f in layouts.items():
            pkgs = wanted.get(camel(layout, True) + 'Binding')
            for inc in ET.parse(f).iter('include') if pkgs else ():
                if inc.get(ANDROID + 'id'):
                    wanted.setdefault(camel(inc.get('layout').split('/', 1)[1], True) + 'Binding', set()).update(pkgs)
    for layout, f in layouts.items():
        name = camel(layout, True) + 'Binding'
        if name in existing or name not in wanted:
            continue
        root = ET.parse(f).getroot()
        fields = []

        def walk(e):
            vid = e.get(ANDROID + 'id')
            if vid and '/' in vid and e.tag not in ('fragment', 'requestFocus'):
                idn = vid.split('/', 1)[1]
                if e.tag == 'include':
                    inc = e.get('layout').split('/', 1)[1]
                    fields.append((camel(idn, False), idn, 'INCLUDE:' + camel(inc, True) + 'Binding'))
                else:
                    tag = e.get('class') if e.tag == 'view' else e.tag
                    fields.append((camel(idn, False), idn, view_class(tag)))
            for c in e:
                walk(c)
        walk(root)
        merge = root.tag == 'merge'
        root_cls = 'android.view.View' if merge else view_class(root.get('class') if root.tag == 'view' else root.tag)
        rv = 'rootView_' if any(f[0] == 'rootView' for f in fields) else 'rootView'  # an id named rootView keeps its field
        for pkg in sorted(wanted[name]):
            lines = ['package %s;' % pkg, '', 'public final class %s implements androidx.viewbinding.ViewBinding {' % name,
                     '  private final %s %s;' % (root_cls, rv)]
            for fn, idn, cls in fields:
                cls = cls[8:] if cls.startswith('INCLUDE:') else cls
                lines.append('  public final %s %s;' % (cls, fn))
            lines.append('  private %s(android.view.View root) {' % name)
            lines.append('    this.%s = (%s) root;' % (rv, root_cls))
            for fn, idn, cls in fields:
                if cls.startswith('INCLUDE:'):
                    lines.append('    android.view.View %s_ = root.findViewById(%s.R.id.%s);' % (fn, APP_PKG, idn))
                    lines.append('    this.%s = %s_ == null ? null : %s.bind(%s_);' % (fn, fn, cls[8:], fn))
                else:
                    lines.append('    this.%s = root.findViewById(%s.R.id.%s);' % (fn, APP_PKG, idn))
            lines.append('  }')
            lines.append('  @Override public %s getRoot() { return %s; }' % (root_cls, rv))
            lines.append('  public static %s bind(android.view.View root) { return new %s(root); }' % (name, name))
            if merge:
                lines.append('  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {' % name)
                lines.append('    inflater.inflate(%s.R.layout.%s, parent);' % (APP_PKG, layout))
                lines.append('    return bind(parent);')
                lines.append('  }')
            else:
                lines.append('  public static %s inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }' % name)
                lines.append('  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {' % name)
                lines.append('    android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);' % (APP_PKG, layout))
                lines.append('    if (attach) parent.addView(root);')
                lines.append('    return bind(root);')
                lines.append('  }')
            lines.append('}')
            d = os.path.join(out, *pkg.split('.'))
            os.makedirs(d, exist_ok=True)
            open(os.path.join(d, name + '.java'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')


def stage_sources():
    staged = os.path.join(T, 'staged-src', 'main')
    shutil.rmtree(staged, ignore_errors=True)
    excluded = set()
    for line in open(os.path.join(BASE, 'build-excluded.txt'), encoding='utf-8'):
        line = line.strip()
        if line and not line.startswith('#'):
            excluded.add(line)
    shutil.rmtree(os.path.join(T, 'staged-src', 'test'), ignore_errors=True)
    for root, out in (('src/main/java', staged), ('stubs', staged), ('src/test/java', os.path.join(T, 'staged-src', 'test'))):
        top = os.path.join(BASE, root)
        for f in glob.glob(os.path.join(top, '**', '*'), recursive=True):
            rel = os.path.relpath(f, top)
            if os.path.isfile(f) and f.endswith(('.kt', '.java')) and rel not in excluded and os.path.join(root, rel) not in excluded:
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copyfile(f, dst)
    return staged


if __name__ == '__main__':
    libs = unpack_aars()
    run_aapt(libs)
    gen_bindings(stage_sources())
