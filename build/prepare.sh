#!/bin/bash
# Android build steps Maven has no plugin for here: unpacks the AARs (classes onto the class path),
# makes R and the resource APK with aapt, builds the native stand-in and points Robolectric at them.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/native" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        out="$target/classes"
        case "$name" in androidx.test.*) out="$target/test-classes";; esac
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
    fi
    case "$name" in androidx.test.*) continue;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then res_args+=(-A "$dir/assets"); fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=mn.gmobile.doremi
PROPS

java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" -o "$target/native/libhelp.so" "$base/stubs/native/help.c"
