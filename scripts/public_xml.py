#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ defines to the id that the
committed R.java gives it, and declares the ids the layouts create (aapt v1 wants pinned ids
declared in values). Run it after adding or removing a resource."""
import os
import re

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/android/voice/R.java')
OUT = os.path.join(RES, 'values/public.xml')

ids = {}
kind = None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static int (\w+) = (\d+);', line)
    if m and kind != 'styleable':
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
layout_ids = set()
for folder in sorted(os.listdir(RES)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(RES, folder))):
        path = os.path.join(RES, folder, name)
        if kind != 'values':
            defined.add((kind, name.split('.')[0]))
            if name.endswith('.xml'):
                layout_ids.update(re.findall(r'"@\+id/(\w+)"', open(path, encoding='utf-8').read()))
        elif name != 'public.xml':
            text = open(path, encoding='utf-8').read()
            for tag, attrs in re.findall(r'<(string|color|dimen|style|attr|item|string-array|array|integer|bool)\b([^>]*)>', text):
                m = re.search(r'name="([^"]+)"', attrs)
                t = re.search(r'type="(\w+)"', attrs)
                if not m or (tag == 'item' and not t) or m.group(1).startswith('android:'):
                    continue
                k = t.group(1) if tag == 'item' else {'string-array': 'array'}.get(tag, tag)
                defined.add((k, m.group(1).replace('.', '_')))
                if k == 'style':
                    defined.add(('style-name', m.group(1)))
for i in layout_ids:
    defined.add(('id', i))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by scripts/public_xml.py: the ids of R.java for what res/ defines. -->',
         '<resources>']
styles = {n.replace('.', '_'): n for k, n in defined if k == 'style-name'}
for (k, n), v in sorted(ids.items(), key=lambda e: e[1]):
    if (k, n) not in defined:
        continue
    if k == 'id':
        lines.append('    <item type="id" name="%s"/>' % n)
    lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (k, styles.get(n, n) if k == 'style' else n, v))
lines.append('</resources>')
open(OUT, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
