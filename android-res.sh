#!/bin/bash
# Called by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied
# every AAR dependency to target/aars/<scope>/<groupId>.<artifactId>-<version>.aar
#  1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (test-scope AARs -> target/test-classes)
#  2. aapt: app res + every AAR's res -> R.java (app package, com.pspdfkit + each AAR package) and target/resources.apk
#  3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
pkg_of() { grep -o '[[:space:]]package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/tmp
res=(-S src/main/res) assets=() pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for a in $T/aars/*/*.aar; do
  d=${a%.aar}; scope=$(basename "$(dirname "$a")")
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  rm -f $out/META-INF/MANIFEST.MF
  [ "$scope" = test ] && continue
  pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "$d/assets")
done
app_pkg=$(pkg_of src/main/AndroidManifest.xml)
extra=$(printf '%s\n' "${pkgs[@]}" com.pspdfkit | sort -u | { grep -vx "$app_pkg" || true; } | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FW" \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=$app_pkg
PROPS
