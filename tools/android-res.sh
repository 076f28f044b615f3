#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}, puts the main AARs'
# classes into target/classes, packages src/main/res + every AAR's res with aapt (v1), generates R.java for
# the app package, the extra packages and each AAR's own package, and points Robolectric at the result.
# Usage: android-res.sh BASEDIR TARGET_DIR APP_PACKAGE [EXTRA_PACKAGES colon-separated]
set -euo pipefail
base=$1; target=$2; app_pkg=$3; extra=${4:-}
fw=/usr/share/android-framework-res/framework-res.apk
need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$fw" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  echo "android-res.sh: apt-get install ${need[*]}" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq >/dev/null && apt-get install -y -qq "${need[@]}" >/dev/null
fi

for kind in main test; do
  for f in "$target/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$target/aars/$kind/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; fi
  done
done
mkdir -p "$target/classes"
for j in "$target"/aars/main/*/classes.jar "$target"/aars/main/*/libs/*.jar; do
  [ -e "$j" ] && unzip -q -n "$j" -d "$target/classes"
done

res_args=(-S "$base/src/main/res")
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")
pkgs=$(tr ':' '\n' <<<"$extra")
for d in "$target"/aars/main/*; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkgs+=$'\n'$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
done
pkgs=$(grep -v -x -e '' -e "$app_pkg" <<<"$pkgs" | sort -u | paste -sd: -)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$pkgs" \
  -F "$target/resources.ap_"

cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
