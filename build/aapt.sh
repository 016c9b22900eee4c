#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes go to target/classes, or to
# target/test-classes for those under target/aar/test), then makes R (the app's and each
# library's) and the binary resources that Robolectric loads, with Debian's aapt: the app's res/
# first, then each AAR's res/ as an overlay.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
aars=target/aar
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/classes target/test-classes target/generated-sources/r
for f in "$aars"/*.aar "$aars"/test/*.aar; do
  dir=${f%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$f" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$f" -d "$dir"
  # aapt v1 knows <item type="id"> but not the short <id> tag of newer AARs
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  classes=target/classes
  [[ $f == "$aars"/test/* ]] && classes=target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
done
args=(-S src/main/res)
packages=()
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" -I "$framework" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$extra"
