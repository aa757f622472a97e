#!/bin/bash
# Unpacks the AARs' classes into the build and runs Debian's aapt: R for the app and the AARs'
# packages, and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
main="$base/001_com/src/main"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for file in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$file" ] || continue
  aar="${file%.aar}"
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  if [[ "$file" == */aar-test/* ]]; then dest="$target/test-classes"; else dest="$target/classes"; fi
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1; fi
  if [ -d "$aar/res" ] && [[ "$file" != */aar-test/* ]]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m -J "$target/generated-sources/r" -M "$main/AndroidManifest.xml" -S "$main/res" \
  "${res_args[@]}" "${extra[@]}" "${assets[@]}" -I "$framework" -F "$target/pokerwin.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$target/pokerwin.ap_
android_custom_package=com.beatbanker.pokerwin
PROPS
