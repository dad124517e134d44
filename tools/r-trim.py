#!/usr/bin/env python3
"""Write each library package's R.java from the app's R.java (which aapt v1 wrote with every resource),
keeping only the symbols listed in that library's R.txt, as Android's Gradle plugin does; the project's
own packages get every symbol. Same ids as the app R, so one aapt call without --extra-packages is enough.
R classes that the first commit holds (under SRC) are not written again, the app's own included.
usage: r-trim.py GEN_DIR AAR_DIR APP_PACKAGE OWN_PACKAGES SRC"""
import os, re, sys
gen, aar_dir, app_pkg, own, src = sys.argv[1:6]
want = {}
for lib in os.listdir(aar_dir):
    mf, rt = os.path.join(aar_dir, lib, 'AndroidManifest.xml'), os.path.join(aar_dir, lib, 'R.txt')
    if not os.path.exists(mf): continue
    pkg = re.search(r'package="([^"]+)"', open(mf, encoding='utf-8').read()).group(1)
    s = want.setdefault(pkg, set())
    if os.path.exists(rt):
        for line in open(rt, encoding='utf-8'):
            p = line.split()
            if len(p) >= 3: s.add((p[1], p[2]))
want.pop(app_pkg, None)
for pkg in filter(None, own.split(',')):
    want[pkg] = None
for pkg in list(want):
    if os.path.exists(os.path.join(src, pkg.replace('.', '/'), 'R.java')):
        want.pop(pkg)
lines = open(os.path.join(gen, app_pkg.replace('.', '/'), 'R.java'), encoding='utf-8').read().split('\n')
# parse the app R once: list of ('class', name) / ('field', cls, name, text) / ('other', text)
items = []; cls = None; i = 0
while i < len(lines):
    line = lines[i]
    if re.match(r'\s*/\*\*', line):              # javadoc: drop
        while '*/' not in lines[i]: i += 1
        i += 1; continue
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cls = m.group(1); items.append(('class', cls, line)); i += 1; continue
    m = re.match(r'\s*public static final int(\[\])? (\w+)\s*=', line)
    if m:
        j = i
        while not lines[j].rstrip().endswith(';'): j += 1
        items.append(('field', cls, m.group(2), '\n'.join(lines[i:j + 1]))); i = j + 1; continue
    if re.match(r'\s*package ', line): i += 1; continue
    items.append(('other', line)); i += 1
total = 0
for pkg, syms in sorted(want.items()):
    out = [f'package {pkg};']
    for it in items:
        if it[0] == 'field':
            if syms is None or (it[1], it[2]) in syms: out.append(it[3])
        else:
            out.append(it[-1])
    d = os.path.join(gen, pkg.replace('.', '/')); os.makedirs(d, exist_ok=True)
    text = '\n'.join(out); total += len(text)
    open(os.path.join(d, 'R.java'), 'w', encoding='utf-8').write(text)
if os.path.exists(os.path.join(src, app_pkg.replace('.', '/'), 'R.java')):
    os.remove(os.path.join(gen, app_pkg.replace('.', '/'), 'R.java'))
print(f'r-trim: wrote R.java for {len(want)} library packages from {app_pkg}.R ({total >> 10} KiB)')
