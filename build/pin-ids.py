#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) from the first commit's R.java files.

Every resource the project writes under src/main/res whose name a hand-written R.java gives an id
for is pinned to that id, so the code's numeric ids stay right; ids made only by "@+id/..." are
declared in ids.xml, as aapt pins only declared ids. Run it after adding resources:
    python3 build/pin-ids.py
"""
import glob
import os
import re
import sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
values = os.path.join(res, "values")
own = {"public.xml", "ids.xml"}

given = {}
for path in glob.glob(os.path.join(root, "src/main/java/**/R.java"), recursive=True):
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m and kind and kind != "styleable":
            value = int(m.group(2), 0)
            old = given.setdefault((kind, m.group(1)), value)
            if old != value:
                sys.exit("%s: %s/%s is 0x%08x here, 0x%08x elsewhere" % (path, kind, m.group(1), value, old))

written, declared_ids = set(), set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
        if kind == "values":
            if name in own:
                continue
            for tag, attrs in re.findall(r"<(string|color|dimen|style|bool|integer|attr|array|string-array|integer-array|plurals|item|drawable)\b([^>]*)>", text):
                m = re.search(r'\bname="([^"]+)"', attrs)
                t = re.search(r'\btype="([^"]+)"', attrs)
                if not m or (tag == "item" and not t):
                    continue
                rtype = t.group(1) if tag == "item" else {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                written.add((rtype, m.group(1)))
                if rtype == "id":
                    declared_ids.add(m.group(1))
        else:
            written.add((kind, name.split(".")[0]))
        written.update(("id", i) for i in re.findall(r"@\+id/(\w+)", text))

pins = sorted((given[(k, n.replace(".", "_"))], k, n) for k, n in written if (k, n.replace(".", "_")) in given)
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by build/pin-ids.py: the ids the first commit\'s R.java files give -->\n<resources>\n')
    for value, kind, name in pins:
        f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
    f.write("</resources>\n")
ids = sorted(n for v, k, n in pins if k == "id" and n not in declared_ids)
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by build/pin-ids.py: ids that layouts make with @+id and public.xml pins -->\n<resources>\n')
    for name in ids:
        f.write('    <item type="id" name="%s" />\n' % name)
    f.write("</resources>\n")
print("%d pins, %d ids declared" % (len(pins), len(ids)))
