#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes into the build's classes folder, and compiles the app's
# resources together with every AAR's (Debian's aapt v1 against the framework's resources), writing
# R.java for the app and for each library package, and resources.ap_ for Robolectric (all under the build folder).
set -euo pipefail
build=$1
aars=$build/aars
out=$build/generated-sources/r
mkdir -p "$out" "$build/classes"
args=() pkgs=()
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$build/classes"; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" -F "$build/resources.ap_" --extra-packages "$extra"
