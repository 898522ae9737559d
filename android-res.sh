#!/bin/bash
# Run by the pom (exec-maven-plugin, phase generate-sources) right after
# maven-dependency-plugin copied every AAR to <build dir>/aar/. Needs Debian's
#   apt-get install -y aapt android-framework-res unzip
# 1. unpacks each AAR to <build dir>/aar/<name>/ and its classes.jar (and libs/*.jar) into
#    <build dir>/classes, so library classes are on the compile AND the test class path;
# 2. ONE aapt run over src/main/res plus every AAR's res/ (app first = app wins,
#    --auto-add-overlay) -> <build dir>/resources.ap_ (Robolectric's android_resource_apk)
#    and R.java for the app and each library package (--extra-packages);
# 3. compiles the R.java files into <build dir>/classes (R ids are then constants for ButterKnife).
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk  # aapt can't read the android-all jar
res=(-S src/main/res) pkgs=()
mkdir -p "$T/classes" "$T/generated-sources/r"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then res+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml")")
  fi
done
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FW" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
javac --release 8 -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name '*.java')
