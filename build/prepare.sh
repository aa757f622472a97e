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
# The stand-in server's HTTPS key for every host in stubs/hosts (and 127.0.0.1), and a truststore
# with its certificate that tests and the start command name through -Djavax.net.ssl.trustStore.
hosts="$base/stubs/hosts"
quiet() { local out; out="$("$@" 2>&1)" || { echo "$out" >&2; return 1; }; }
if [ ! -s "$target/stubs-truststore" ] || [ "$hosts" -nt "$target/stubs-truststore" ]; then
  san="ip:127.0.0.1$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf ",dns:%s", $i }' "$hosts")"
  rm -f "$target/stubs-keystore" "$target/stubs-truststore" "$target/stubs.crt"
  quiet keytool -genkeypair -noprompt -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$target/stubs-keystore" -storepass changeit
  quiet keytool -exportcert -alias stubs -keystore "$target/stubs-keystore" -storepass changeit -file "$target/stubs.crt"
  quiet keytool -importcert -noprompt -alias stubs -file "$target/stubs.crt" -storetype PKCS12 \
    -keystore "$target/stubs-truststore" -storepass changeit
fi
