#!/usr/bin/env bash
# app module, phase initialize, right after maven-dependency-plugin:copy-dependencies has copied
#   target/aars/main/<groupId>.<artifactId>-<version>.aar   every compile/runtime AAR (transitively via android-libs)
#   target/aars/test/<groupId>.<artifactId>-<version>.aar   test-scope AARs (androidx.test:monitor, ... from Robolectric)
# 1. extracts classes of the test AARs into target/test-classes (Maven leaves AARs off the classpath);
# 2. runs aapt (v1, Debian "aapt") over app res + every AAR's res against framework-res.apk
#    (Debian "android-framework-res", API 29):
#      target/generated-sources/r/**/R.java  app R + one R per library package (--extra-packages)
#      target/resources.ap_                  resources.arsc + binary manifest + compiled res + assets (Robolectric)
# Usage: aapt.sh <target dir> [aapt executable] [framework-res.apk]
set -euo pipefail

TARGET=${1:-target}
AAPT=${2:-aapt}
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=../src/main/AndroidManifest.xml
APP_RES=../src/main/res
APP_ASSETS=../src/main/assets
GEN=$TARGET/generated-sources/r
AARS=$TARGET/aars

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "aapt.sh: '$tool' not found (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: $FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

# ---- 0. unzip each AAR into its own directory ----------------------------------------------
for f in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  if [ ! -f "$f" ]; then continue; fi
  rm -rf "${f%.aar}"
  unzip -qo "$f" -d "${f%.aar}"
done

# AAR res was written for aapt2; rewrite the two constructs aapt v1 rejects:
#   <id name="x"/>                          -> <item type="id" name="x"/>  (aapt: "Found tag id where item is expected")
#   <attr format="float" name="android:y"/> -> <attr name="android:y"/>    (aapt: 'Attribute "android:y" has already been defined')
if [ -d "$AARS/main" ]; then
  find "$AARS/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
fi

aar_dirs() { # every unpacked AAR directory under $1, sorted
  if [ -d "$1" ]; then find "$1" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml -printf '%h\n' | sort; fi
}

# ---- 1. classes of test-scope AARs -> target/test-classes --------------------------------------
mkdir -p "$TARGET/test-classes"
while IFS= read -r d; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$TARGET/test-classes"; fi
  done
done < <(aar_dirs "$AARS/test")

# ---- 2. aapt ------------------------------------------------------------------------------------
res_args=(-S "$APP_RES")          # first -S wins; later ones are overlays (--auto-add-overlay)
pkgs=()
while IFS= read -r d; do
  if [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ]; then continue; fi
  res_args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
done < <(aar_dirs "$AARS/main")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
if [ -d "$APP_ASSETS" ]; then asset_args=(-A "$APP_ASSETS"); fi

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$TARGET/resources.ap_"
