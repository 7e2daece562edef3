#!/usr/bin/env bash
# android-libs module, phase generate-resources: copy-dependencies has put every resolved
# compile/runtime AAR into target/aars/<groupId>.<artifactId>-<version>.aar.
# Their classes.jar (+ libs/*.jar) are extracted into target/classes, which the reactor hands
# to the app module as this module's artifact (compile + test classpath for kotlinc, kapt, javac, surefire).
# Usage: unpack-aars.sh <target dir>
set -euo pipefail
TARGET=${1:-target}
command -v unzip >/dev/null || { echo "unpack-aars.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }
mkdir -p "$TARGET/classes"
n=0
for f in "$TARGET"/aars/*.aar; do
  if [ ! -f "$f" ]; then continue; fi
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' -d "$d" 2>/dev/null || true
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$TARGET/classes"; fi
  done
  n=$((n+1))
done
echo "unpack-aars.sh: classes of $n AARs extracted into $TARGET/classes"
