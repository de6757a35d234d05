#!/usr/bin/env python3
"""Computes the pom's left-out list: the largest set of src/main/java files that compiles on its own.

Run from the project root after `mvn generate-sources` (needs target/aars and target/cp.txt from `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt`).
Repeats: AndroidAnnotations over the kept activities whose X_ the sources lack, then javac over the
kept files; every file with an error leaves. Writes the result between the markers in pom.xml.
Files named in tools/keep-out.txt stay out whatever happens. `-n` prints the errors of the first round only and leaves pom.xml alone;
LEFTOUT_WORK=target/<name> gives a run its own work folder.
"""
import glob, os, re, shutil, subprocess, sys

ROOT = os.getcwd()
SRC = "src/main/java"
HOME = os.path.expanduser("~/.m2/repository")
AA = [HOME + "/org/androidannotations/androidannotations/4.8.0/androidannotations-4.8.0.jar",
      HOME + "/org/androidannotations/androidannotations-api/4.8.0/androidannotations-api-4.8.0.jar",
      HOME + "/com/helger/jcodemodel/3.0.1/jcodemodel-3.0.1.jar"]
WORK = os.environ.get("LEFTOUT_WORK", "target/leftout")


def java_files(d):
    out = []
    for base, _, files in os.walk(d):
        out += [os.path.join(base, f) for f in files if f.endswith(".java")]
    return sorted(out)


def classpath():
    cp = [p for p in open("target/cp.txt").read().strip().split(":") if p.endswith(".jar")]
    cp += glob.glob("target/aars/*/classes.jar") + glob.glob("target/aars/*/libs/*.jar")
    return ":".join(cp)


def needs_aa(f):
    text = open(f, encoding="utf-8", errors="replace").read()
    return "@EActivity" in text and not os.path.exists(f[:-5] + "_.java")


def errors_by_file(output):
    bad = {}
    for line in output.splitlines():
        m = re.match(r"^(/?[^:\s]+\.java):(\d+): error: (.*)", line)
        if m:
            bad.setdefault(os.path.relpath(m.group(1), ROOT), []).append(m.group(2) + ": " + m.group(3))
    return bad


def main():
    show = "-n" in sys.argv
    cp = classpath()
    stubs = java_files("stubs/lib") if os.path.isdir("stubs/lib") else []
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(WORK + "/r")
    res = []
    for d in sorted(glob.glob("target/aars/*/res")):
        res += ["-S", d]
    pkgs = sorted({re.search(r'package="([^"]+)"', open(m).read()).group(1)
                   for m in glob.glob("target/aars/*/AndroidManifest.xml")})
    p = subprocess.run(["aapt", "package", "-f", "-m", "-J", WORK + "/r", "-M", "src/main/AndroidManifest.xml",
                        "-S", "src/main/res"] + res + ["-A", "src/main/assets", "--auto-add-overlay",
                        "--extra-packages", ":".join(["com.gallarel.lib"] + pkgs),
                        "-I", "/usr/share/android-framework-res/framework-res.apk"], capture_output=True, text=True)
    if p.returncode != 0:
        print(p.stdout + p.stderr)
        return 1
    r_files = java_files(WORK + "/r")
    keep_out = set()
    if os.path.exists("tools/keep-out.txt"):
        keep_out = {l.strip() for l in open("tools/keep-out.txt") if l.strip() and not l.startswith("#")}
    kept = [f for f in java_files(SRC) if os.path.relpath(f, SRC) not in keep_out]
    rnd = 0
    while True:
        rnd += 1
        for d in ("src", "aa", "out"):
            shutil.rmtree(WORK + "/" + d, ignore_errors=True)
            os.makedirs(WORK + "/" + d)
        for f in kept:
            dst = os.path.join(WORK, "src", os.path.relpath(f, SRC))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(f), dst)
        roots = [f for f in kept if needs_aa(f)]
        out = ""
        if roots:
            p = subprocess.run(["javac", "-proc:only", "-implicit:none", "-Xmaxerrs", "100000", "--release", "8",
                                "-encoding", "UTF-8", "-nowarn", "-cp", cp, "-processorpath", ":".join(AA),
                                "-sourcepath", WORK + "/src:stubs/lib:" + WORK + "/r", "-s", WORK + "/aa",
                                "-d", WORK + "/out", "-AandroidManifestFile=src/main/AndroidManifest.xml",
                                "-AresourcePackageName=com.calrodor.luzongguan", "-AlogLevel=ERROR"] + roots,
                               capture_output=True, text=True)
            out += p.stdout + p.stderr
        gen = java_files(WORK + "/aa")
        p = subprocess.run(["javac", "-proc:none", "-Xmaxerrs", "100000", "--release", "8", "-encoding", "UTF-8",
                            "-nowarn", "-cp", cp, "-d", WORK + "/out"] + kept + stubs + r_files + gen,
                           capture_output=True, text=True)
        out += p.stdout + p.stderr
        bad = errors_by_file(out)
        if show:
            for f, errs in sorted(bad.items()):
                for e in errs:
                    print(f + ":" + e)
            return
        drop = set()
        for f in bad:
            if f.startswith(WORK + "/aa/"):
                drop.add(os.path.join(SRC, f[len(WORK + "/aa/"):-6] + ".java"))
            elif f.startswith(WORK + "/src/"):
                drop.add(os.path.join(SRC, f[len(WORK + "/src/"):]))
            elif f.startswith(SRC):
                drop.add(f)
            else:
                print("error outside src/main/java (fix it first):", f, bad[f][:3])
                return 1
        print("round %d: %d kept, %d with errors" % (rnd, len(kept), len(drop)))
        if not drop:
            if p.returncode != 0:
                print(out[-3000:])
                return 1
            break
        kept = [f for f in kept if f not in drop]
    kept_set = set(kept)
    left = [os.path.relpath(f, SRC) for f in java_files(SRC) if f not in kept_set]
    aa = [os.path.relpath(f, SRC) for f in kept if needs_aa(f)] or ["none-yet"]
    pom = open("pom.xml", encoding="utf-8").read()
    pom = re.sub(r"(<excludes>\n)(.*?)(\s*<!--LEFT-OUT-->)",
                 lambda m: m.group(1) + "".join("                <exclude>%s</exclude>\n" % x for x in left) + m.group(3).lstrip("\n"),
                 pom, flags=re.S)
    pom = re.sub(r"(<includes>\n)(.*?)(\s*<!--AA-INCLUDES-->)",
                 lambda m: m.group(1) + "".join("                <include>%s</include>\n" % x for x in aa) + m.group(3).lstrip("\n"),
                 pom, flags=re.S)
    open("pom.xml", "w", encoding="utf-8").write(pom)
    print("left out %d of %d files; AA roots %d" % (len(left), len(java_files(SRC)), len(aa)))


if __name__ == "__main__":
    sys.exit(main() or 0)
