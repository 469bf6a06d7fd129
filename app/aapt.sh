#!/usr/bin/env bash
# Compiles the app's resources with those of every AAR: writes R.java for the app and for each
# library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
root=$1; target=$2
aars=$root/aars/target/aar
gen=$target/generated-sources/r
mkdir -p "$gen"
pkgs=(); resargs=(-S "$root/src/main/res")
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" "${resargs[@]}"
