#!/usr/bin/env python3
"""Build step between dependency copy and compile: python3 tools/prepare.py BUILD_DIR

Unpacks the AARs' classes where the compilers and surefire see them, merges every res/ folder
(the app's first, then the libraries': first definition wins) into one, since aapt v1 takes only one,
runs aapt for R.java and the resource package, and writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.path.abspath(sys.argv[1])
MAIN = os.path.join(ROOT, "src", "main")
MANIFEST = os.path.join(MAIN, "AndroidManifest.xml")
PACKAGE = "com.zenrilor.pin.pulzz"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def unpack_aars():
    """Returns [(package, res folder or None)] of every AAR; uCrop is jetified before it is unpacked."""
    out, libs = os.path.join(BUILD, "aar-unpacked"), []
    classes = os.path.join(BUILD, "classes")
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(BUILD, "aars", "**", "*.aar"), recursive=True)):
        name = os.path.basename(aar)[:-4]
        if name.startswith("ucrop-"):
            jetified = os.path.join(BUILD, name + "-jetified.aar")
            if not os.path.exists(jetified):
                subprocess.run(["java", "-cp", os.path.join(BUILD, "jetifier", "*"),
                                os.path.join(ROOT, "tools", "Jetify.java"), aar, jetified], check=True)
            aar = jetified
        target = os.path.join(out, name)
        if not os.path.isdir(target):
            with zipfile.ZipFile(aar) as z:
                z.extractall(target)
        for jar in [os.path.join(target, "classes.jar")] + glob.glob(os.path.join(target, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes)
        package = ET.parse(os.path.join(target, "AndroidManifest.xml")).getroot().get("package")
        rtxt = os.path.join(target, "R.txt")
        has_r = os.path.exists(rtxt) and os.path.getsize(rtxt) > 0
        res = os.path.join(target, "res")
        libs.append((package if has_r else None, res if os.path.isdir(res) else None))
    return libs


def key_of(element):
    tag = element.tag
    kind = element.get("type") if tag == "item" and element.get("type") else tag
    kind = {"string-array": "array", "integer-array": "array"}.get(kind, kind)
    return kind, element.get("name")


def merge_res(res_dirs, merged):
    shutil.rmtree(merged, ignore_errors=True)
    values = {}  # folder -> {key: element}, in first-seen order
    attrs = {}  # attr name -> element with a format, if any
    ids = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            path = os.path.join(res, folder)
            if not os.path.isdir(path):
                continue
            for file in sorted(os.listdir(path)):
                src = os.path.join(path, file)
                if folder.startswith("values"):
                    merge_values(src, values.setdefault(folder, {}), attrs)
                else:
                    dst = os.path.join(merged, folder, file)
                    if file.endswith(".xml"):
                        with open(src, encoding="utf-8") as f:
                            ids.update(re.findall(r"@\+id/([\w.]+)", f.read()))
                    if not os.path.exists(dst):
                        os.makedirs(os.path.dirname(dst), exist_ok=True)
                        shutil.copyfile(src, dst)
    for folder, entries in values.items():
        root = ET.Element("resources")
        for (kind, name), element in entries.items():
            if kind == "attr" and name in attrs:
                element = attrs.pop(name)
            root.append(element)
        if folder == "values":
            root.extend(attrs.values())
            for name in sorted(ids - {n for k, n in entries if k == "id"}):
                ET.SubElement(root, "item", type="id", name=name)
        os.makedirs(os.path.join(merged, folder), exist_ok=True)
        ET.ElementTree(root).write(os.path.join(merged, folder, "values.xml"), encoding="utf-8", xml_declaration=True)


def merge_values(src, entries, attrs):
    for element in ET.parse(src).getroot():
        if not isinstance(element.tag, str) or element.tag == "eat-comment":
            continue
        if element.tag == "id":
            element = ET.Element("item", type="id", name=element.get("name"))
        kind, name = key = key_of(element)
        if kind == "declare-styleable":
            known = entries.setdefault(key, ET.Element("declare-styleable", name=name))
            for attr in element:
                if attr.tag != "attr":
                    continue
                if is_definition(attr) and not attr.get("name").startswith("android:"):
                    attrs.setdefault(attr.get("name"), attr)
                if all(a.get("name") != attr.get("name") for a in known):
                    ET.SubElement(known, "attr", name=attr.get("name"))
            continue
        if kind == "attr" and is_definition(element):
            attrs.setdefault(name, element)
        entries.setdefault(key, element)


def is_definition(attr):
    """An attr with a format or enum/flag values defines it; a bare one only refers to it."""
    return attr.get("format") is not None or len(attr) > 0


def main():
    libs = unpack_aars()
    merged, gen = os.path.join(BUILD, "merged-res"), os.path.join(BUILD, "generated-sources", "r")
    merge_res([os.path.join(MAIN, "res")] + [res for _, res in libs if res], merged)
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(BUILD, "app.ap_")
    extra = sorted({p for p, _ in libs if p and p != PACKAGE})
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
                    "-S", merged, "-A", os.path.join(MAIN, "assets"), "-J", gen,
                    "--extra-packages", ":".join(extra), "-F", apk], check=True)
    config = os.path.join(BUILD, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
                "android_custom_package=%s\n" % (MANIFEST, os.path.join(MAIN, "assets"), apk, PACKAGE))


main()
