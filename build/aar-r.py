#!/usr/bin/env python3
"""Writes an R class for each unpacked AAR from the R.txt inside it.

Maven puts no AAR on a class path and Debian's aapt can't merge androidx's resources,
so each AAR's R is made here: every (type, name) gets one unique non-zero id across all
AARs (androidx uses R.id values as view-tag keys), styleable arrays point at those ids.
A (type, name) the project's own resources also hold keeps the project's id, so an AAR's code
finds the value the project packages (e.g. Firebase's and Facebook's strings).
Usage: aar-r.py <folder of unpacked AARs> <output source folder> [the project's R.java]
"""
import os
import re
import sys

src, out = sys.argv[1], sys.argv[2]
ids, next_id, types = {}, {}, []
if len(sys.argv) > 3 and os.path.isfile(sys.argv[3]):
    kind = None
    for line in open(sys.argv[3], encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2), 16)


def new_id(kind, name):
    if (kind, name) not in ids:
        if kind not in types:
            types.append(kind)
        n = next_id.get(kind, 0)
        next_id[kind] = n + 1
        ids[(kind, name)] = 0x7e000000 | ((types.index(kind) + 1) << 16) | n
    return ids[(kind, name)]


for aar in sorted(os.listdir(src)):
    folder = os.path.join(src, aar)
    rtxt, manifest = os.path.join(folder, "R.txt"), os.path.join(folder, "AndroidManifest.xml")
    if not os.path.isfile(rtxt) or not os.path.isfile(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    lines = [l.split(None, 3) for l in open(rtxt, encoding="utf-8") if l.strip()]
    if not lines:
        continue
    attrs = {int(v, 16): n for t, k, n, v in lines if k == "attr" and t == "int"}
    classes = {}
    for t, kind, name, value in lines:
        if kind == "styleable" and t == "int[]":
            values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]
            mapped = [new_id("attr", attrs[v]) if v in attrs else v for v in values]
            decl = "int[] %s = { %s };" % (name, ", ".join("0x%08x" % v for v in mapped))
        elif kind == "styleable":
            decl = "int %s = %s;" % (name, value.strip())
        else:
            decl = "int %s = 0x%08x;" % (name, new_id(kind, name))
        classes.setdefault(kind, []).append("    public static final " + decl)
    path = os.path.join(out, *package.split("."))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, "R.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind, decls in classes.items():
            f.write("  public static final class %s {\n%s\n  }\n" % (kind, "\n".join(decls)))
        f.write("}\n")
