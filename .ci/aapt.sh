#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AAR dependencies that
# dependency:copy-dependencies left in target/aars (classes.jar onto the class paths, res/ to aapt),
# then runs Debian's aapt over the manifest, the app's res/ and assets/ and the AARs' res/. It writes
# R.java for the app package, com.dorvolin.live and each AAR's package, and the resources APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1 framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
manifest=$top/src/main/AndroidManifest.xml
gen=$target/generated-sources/r android=$target/android
rm -rf "$gen" "$android"
mkdir -p "$gen" "$android/com/android/tools" "$target/classes" "$target/test-classes"
args=(-S "$top/src/main/res" -A "$top/src/main/assets") packages=com.dorvolin.live
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  # Robolectric's own AARs serve the tests only; the app's go with the app's classes.
  case $(basename "$dir") in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" \
  --extra-packages "$packages" -J "$gen" -F "$android/app.apk"
cat > "$android/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$android/app.apk
android_merged_manifest=$manifest
android_custom_package=com.dorvolin.ddqbb1
PROPS
