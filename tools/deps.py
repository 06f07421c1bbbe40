#!/usr/bin/env python3
"""Prepares what Maven cannot: the Android libraries (AARs) on the class path, and their resources.

Maven puts no AAR on a class path, and AndroidX POMs name their AAR dependencies without a type,
so Maven's own transitive resolution fails on them. This script computes the closure itself from
the POMs (highest version wins, pins where modules must agree), has Maven fetch every file, puts
each AAR's classes.jar and each plain jar under target/deps/jars, runs aapt over the app's
resources and every AAR's res/ (R classes for the AAR packages, the resource table for
Robolectric), and writes target/deps/pom.xml, the parent that puts all of it on the class path.

It also lays out target/main-src, the sources that the build compiles: src/main/java without the
classes of other versions listed in tools/excluded.txt (linked, not copied, so edits show at once).

Usage: python3 tools/deps.py   (fetches only when its inputs have changed)
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "target", "deps")
REPO = os.environ.get("MAVEN_REPO", os.path.expanduser("~/.m2/repository"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

# The libraries the code imports; the rest of the closure follows from their POMs.
MAIN = """
androidx.compose.runtime:runtime:1.7.6
androidx.compose.ui:ui:1.7.6
androidx.compose.foundation:foundation:1.7.6
androidx.compose.animation:animation:1.7.6
androidx.compose.material3:material3:1.3.1
androidx.activity:activity-compose:1.9.3
androidx.lifecycle:lifecycle-runtime-compose:2.8.7
androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.8.7
androidx.navigation:navigation-compose:2.8.5
androidx.hilt:hilt-navigation-compose:1.2.0
androidx.datastore:datastore-preferences:1.1.1
androidx.core:core-ktx:1.13.1
androidx.media3:media3-exoplayer:1.8.0
androidx.media3:media3-exoplayer-hls:1.8.0
androidx.media3:media3-ui:1.8.0
com.google.dagger:hilt-android:2.56
com.squareup.retrofit2:retrofit:2.11.0
com.squareup.retrofit2:converter-kotlinx-serialization:2.11.0
com.squareup.okhttp3:okhttp:4.12.0
org.jetbrains.kotlinx:kotlinx-serialization-json:1.7.3
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0
io.coil-kt:coil-compose:2.7.0
com.google.zxing:core:3.5.3
"""
TEST = """
androidx.compose.ui:ui-test-junit4:1.7.6
androidx.test:monitor:1.7.2
org.jetbrains.kotlinx:kotlinx-coroutines-test:1.9.0
"""
# Modules that must agree are held at one version; the pom.xml declares these itself.
PINS = {"androidx.lifecycle": "2.8.7", "org.jetbrains.kotlinx:kotlinx-coroutines": "1.9.0",
        "androidx.compose.ui": "1.7.6", "androidx.compose.foundation": "1.7.6",
        "androidx.compose.runtime": "1.7.6", "androidx.compose.animation": "1.7.6"}
OWN = ("org.jetbrains.kotlin:kotlin-stdlib", "junit:junit", "org.hamcrest:")
# aapt 1 stops on this one line of androidx.core's values (BUILD-NOTES.md).
AAPT_SKIP = '<attr name="android:lStar"/>'


def vkey(v):
    return [int(p) if p.isdigit() else -1 for p in re.split(r"[.\-]", v)] + [0 if "-" in v else 1]


def pinned(ga, v):
    for prefix, pin in PINS.items():
        if ga.startswith(prefix + (":" if ":" not in prefix else "")) or ga.startswith(prefix + "-"):
            return pin
    return v


def path_of(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")


def fetch(coords, kind):
    """Has Maven fetch the given artifacts (type pom, aar or jar), none of their dependencies."""
    missing = [c for c in coords if not os.path.exists(path_of(*c[:3], "pom" if kind == "pom" else c[3]))]
    if not missing:
        return
    # Maven keeps one version of a module in one POM: later versions go in another round.
    first = {}
    for c in missing:
        first.setdefault(c[:2], c)
    if len(first) < len(missing):
        fetch(list(first.values()), kind)
        return fetch([c for c in missing if c not in first.values()], kind)
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{kind if kind == 'pom' else t}</type><exclusions><exclusion><groupId>*</groupId>"
        f"<artifactId>*</artifactId></exclusion></exclusions></dependency>" for g, a, v, t in missing)
    work = os.path.join(OUT, "fetch")
    os.makedirs(work, exist_ok=True)
    with open(os.path.join(work, "pom.xml"), "w") as f:
        f.write("<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId>"
                "<artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>"
                f"<dependencies>{deps}</dependencies></project>")
    run = subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(work, "pom.xml"), "dependency:resolve"],
                         capture_output=True, text=True)
    refused = set(re.findall(r"([\w.\-]+):([\w.\-]+):pom:([\w.\-]+) was not found", run.stdout))
    if run.returncode and kind == "pom" and refused:
        # A lower version that the registry does not serve loses to a higher one anyway.
        UNSERVED.update(refused)
        fetch([c for c in missing if c[:3] not in refused], kind)
    elif run.returncode:
        sys.exit(run.stdout + run.stderr)


def text(el, tag, ns):
    x = el.find(ns + tag)
    return x.text.strip() if x is not None and x.text else None


POMS, UNSERVED = {}, set()


def pom(g, a, v):
    """Packaging, dependencies, properties and managed versions of one POM, with its parent's."""
    key = (g, a, v)
    if key in POMS:
        return POMS[key]
    if key in UNSERVED:
        return "pom", [], {}, {}
    tree = ET.parse(path_of(g, a, v, "pom")).getroot()
    ns = tree.tag[: tree.tag.index("}") + 1] if tree.tag.startswith("{") else ""
    props, managed = {}, {}
    parent = tree.find(ns + "parent")
    if parent is not None:
        pg, pa, pv = (text(parent, t, ns) for t in ("groupId", "artifactId", "version"))
        if not os.path.exists(path_of(pg, pa, pv, "pom")):
            fetch([(pg, pa, pv, "pom")], "pom")
        _, _, pprops, pmanaged = pom(pg, pa, pv)
        props.update(pprops)
        managed.update(pmanaged)
        props["project.parent.version"] = pv
    props.update({"project.version": v, "project.groupId": g, "pom.version": v})
    for p in tree.find(ns + "properties") or []:
        props[p.tag[len(ns):]] = (p.text or "").strip()

    def resolve(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s

    dm = tree.find(ns + "dependencyManagement")
    for d in (dm.find(ns + "dependencies") if dm is not None else None) or []:
        managed[(resolve(text(d, "groupId", ns)), text(d, "artifactId", ns))] = resolve(text(d, "version", ns) or "")
    deps = []
    for d in tree.find(ns + "dependencies") or []:
        dg, da = resolve(text(d, "groupId", ns)), resolve(text(d, "artifactId", ns))
        scope, optional = text(d, "scope", ns) or "compile", text(d, "optional", ns) == "true"
        if scope not in ("compile", "runtime") or optional:
            continue
        dv = resolve(text(d, "version", ns) or managed.get((dg, da), ""))
        dv = re.sub(r"^[\[(]([^,\])]*).*$", r"\1", dv)
        if dv and "$" not in dv:
            deps.append((dg, da, dv))
    POMS[key] = (text(tree, "packaging", ns) or "jar", deps, props, managed)
    return POMS[key]


def closure(roots):
    """All versions seen of every module, then the chosen (highest or pinned) ones from the roots."""
    seen, frontier = set(), set(roots)
    while frontier:
        fetch([(g, a, v, "pom") for g, a, v in frontier], "pom")
        seen |= frontier
        frontier = {d for c in frontier for d in pom(*c)[1]} - seen
        frontier = {(g, a, pinned(f"{g}:{a}", v)) for g, a, v in frontier} - seen
    best = {}
    for g, a, v in seen:
        v = pinned(f"{g}:{a}", v)
        if (g, a, v) not in UNSERVED and ((g, a) not in best or vkey(v) > vkey(best[(g, a)])):
            best[(g, a)] = v
    chosen, todo = set(), [(g, a) for g, a, _ in roots]
    while todo:
        ga = todo.pop()
        if ga in chosen:
            continue
        chosen.add(ga)
        todo += [(g, a) for g, a, _ in pom(ga[0], ga[1], best[ga])[1]]
    return sorted((g, a, best[(g, a)]) for g, a in chosen
                  if not any(f"{g}:{a}".startswith(o) for o in OWN))


def artifacts(coords):
    """(g, a, v, type) of the modules that have a file: a Kotlin Multiplatform root has none."""
    out = []
    for g, a, v in coords:
        packaging, deps, _, _ = pom(g, a, v)
        if packaging == "pom" or any(dg == g and da in (a + "-android", a + "-jvm") for dg, da, _ in deps):
            continue
        out.append((g, a, v, "aar" if packaging == "aar" else "jar"))
    return out


def source_tree():
    """Links src/main/java into target/main-src, leaving out what tools/excluded.txt names."""
    src = os.path.join(ROOT, "src", "main", "java")
    excluded = [l.split(":")[0].strip() for l in open(os.path.join(ROOT, "tools", "excluded.txt"))
                if l.strip() and not l.startswith("#")]
    excluded = {os.path.normpath(os.path.join(ROOT, e)) for e in excluded}
    out = os.path.join(ROOT, "target", "main-src")
    shutil.rmtree(out, ignore_errors=True)

    def link(path, dest):
        if path in excluded:
            return
        if os.path.isdir(path) and any(e.startswith(path + os.sep) for e in excluded):
            os.makedirs(dest)
            for name in os.listdir(path):
                link(os.path.join(path, name), os.path.join(dest, name))
        else:
            os.symlink(path, dest)

    link(src, out)


def main():
    source_tree()
    inputs = hashlib.sha1(open(__file__, "rb").read())
    for base, _, files in sorted(os.walk(os.path.join(ROOT, "src", "main", "res"))):
        for name in sorted(files):
            inputs.update(open(os.path.join(base, name), "rb").read())
    inputs.update(open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "rb").read())
    stamp = os.path.join(OUT, "stamp")
    if os.path.exists(stamp) and open(stamp).read() == inputs.hexdigest():
        return
    shutil.rmtree(os.path.join(OUT, "jars"), ignore_errors=True)
    shutil.rmtree(os.path.join(OUT, "aar"), ignore_errors=True)
    parse = lambda s: [tuple(l.split(":")) for l in s.split()]
    arts = artifacts(closure(parse(MAIN) + parse(TEST)))
    for kind in ("aar", "jar"):
        fetch([c for c in arts if c[3] == kind], kind)

    jars, packages, res_dirs = [], [], []
    os.makedirs(os.path.join(OUT, "jars"))
    for g, a, v, t in arts:
        name = f"{g}__{a}-{v}"
        if t == "jar":
            jars.append((name, path_of(g, a, v, "jar")))
            continue
        with zipfile.ZipFile(path_of(g, a, v, "aar")) as z:
            target = os.path.join(OUT, "aar", name)
            z.extractall(target)
        libs = os.path.join(target, "libs")
        for inner in ["classes.jar"] + sorted(
                os.path.join("libs", j) for j in (os.listdir(libs) if os.path.isdir(libs) else [])):
            if os.path.exists(os.path.join(target, inner)):
                jar = os.path.join(OUT, "jars", name + "-" + os.path.basename(inner))
                shutil.copy(os.path.join(target, inner), jar)
                jars.append((os.path.basename(jar)[:-4], jar))
        manifest = ET.parse(os.path.join(target, "AndroidManifest.xml")).getroot()
        packages.append(manifest.get("package"))
        res = os.path.join(target, "res")
        if os.path.isdir(res) and os.listdir(res):
            for base, _, files in os.walk(res):
                for fn in files:
                    if fn.endswith(".xml") and os.path.basename(base).startswith("values"):
                        p = os.path.join(base, fn)
                        s = open(p, encoding="utf-8").read()
                        s2 = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', s)
                        s2 = s2.replace(AAPT_SKIP, "")
                        if s2 != s:
                            open(p, "w", encoding="utf-8").write(s2)
            res_dirs.append(res)
    compose = ("org.jetbrains.kotlin", "kotlin-compose-compiler-plugin", "2.1.0", "jar")
    fetch([compose], "jar")
    shutil.copy(path_of(*compose[:3], "jar"), os.path.join(OUT, "compose-compiler.jar"))
    aapt(sorted(set(packages)), res_dirs, jars)
    write_parent(jars)
    open(stamp, "w").write(inputs.hexdigest())


def aapt(packages, res_dirs, jars):
    """One aapt run over the app's and every AAR's resources: resources.ap_ and the AAR R classes."""
    gen = os.path.join(OUT, "r-src")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(OUT, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(packages), "-I", FRAMEWORK, "-F", apk, "-J", gen]
    subprocess.run(cmd, check=True)
    # The project's own packages keep their checked-in R classes.
    sources = [os.path.join(b, f) for b, _, fs in os.walk(gen) for f in fs
               if not os.path.relpath(b, gen).replace(os.sep, ".").startswith("az.epin.watch")]
    classes = os.path.join(OUT, "r-classes")
    shutil.rmtree(classes, ignore_errors=True)
    subprocess.run(["javac", "-nowarn", "-d", classes] + sources, check=True)
    subprocess.run(["jar", "cf", os.path.join(OUT, "jars", "aar-r.jar"), "-C", classes, "."], check=True)
    jars.append(("aar-r", os.path.join(OUT, "jars", "aar-r.jar")))
    config = os.path.join(OUT, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_custom_package=az.epin.watch.tv\n")


def write_parent(jars):
    deps = "".join(
        f"<dependency><groupId>deps</groupId><artifactId>{name}</artifactId><version>1</version>"
        f"<scope>system</scope><systemPath>{path}</systemPath></dependency>\n"
        for name, path in jars)
    with open(os.path.join(OUT, "pom.xml"), "w") as f:
        f.write("<project><modelVersion>4.0.0</modelVersion><groupId>az.epin.watch</groupId>"
                "<artifactId>deps</artifactId><version>1</version><packaging>pom</packaging>\n"
                f"<dependencies>\n{deps}</dependencies></project>\n")


if __name__ == "__main__":
    main()
