#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt (v1, API 29 framework-res.apk),
# writes R.java for the app package and for every AAR package that has resources,
# and puts the AARs' classes.jar contents on the class path (target/classes, target/test-classes).
# Called by exec-maven-plugin in generate-sources:  bash build/aapt.sh <basedir> <build dir> <app package>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

AAR=$OUT/aar            # main AARs, one folder each
AAR_TEST=$OUT/aar-test  # test-only AARs (androidx.test:monitor, espresso-idling-resource)
# maven-dependency-plugin:copy-dependencies put the .aar files in target/aar-files/{main,test}
unpack() { # $1 = folder of .aar files, $2 = folder to unpack into (made anew each build)
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    local dst="$2/$(basename "$f" .aar)"
    mkdir -p "$dst"; unzip -qo "$f" -d "$dst"
  done
  rm -rf "$1"   # copy-dependencies never deletes: no stale AAR stays behind
}
unpack "$OUT/aar-files/main" "$AAR"
unpack "$OUT/aar-files/test" "$AAR_TEST"
GEN=$OUT/generated-sources/r
APK=$OUT/aapt/resources.ap_
mkdir -p "$GEN" "$(dirname "$APK")" "$OUT/classes" "$OUT/test-classes"

# aapt 1 does not read what the AARs' resources (made for aapt2) contain; rewrite the unpacked copies:
#  <id name="x"/> -> <item type="id" name="x"/>; format-less android: attrs in styleables; forward @id/ in layouts;
#  material 1.6.0: no API 31 folders, fraction <dimen> values as <item type="dimen">
res_dirs=(); pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  rm -rf "$d"/res/*-v31
  find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#="@id/#="@+id/#g'
  res_dirs+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

# the app's res first: on a duplicate, the first -S wins
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" -F "$APK" \
  --custom-package "$APP_PKG" --extra-packages "$extra"

# AAR classes onto the class path
for d in "$AAR"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$OUT/classes"
  for j in "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"; done
done
if [ -d "$AAR_TEST" ]; then
  for d in "$AAR_TEST"/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$OUT/test-classes"
  done
fi
exit 0
