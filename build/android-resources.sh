#!/usr/bin/env bash
# Puts the support library AARs (copied to target/aars by the pom) on the class path and links the
# app's resources with aapt: R for the app and each library, and the resource apk that Robolectric
# reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
libraryResources=()
libraryPackages=()
for scope in compile test; do
    destination="$target/classes"
    [ "$scope" = test ] && destination="$target/test-classes"
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        unpacked="$target/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$unpacked"
        for jar in "$unpacked"/classes.jar "$unpacked"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$destination"
        done
        [ "$scope" = compile ] || continue
        [ -d "$unpacked/res" ] && libraryResources+=(-S "$unpacked/res")
        libraryPackages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
    done
done
extraPackages=$(IFS=:; echo "${libraryPackages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${libraryResources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extraPackages" -F "$target/resources.ap_"
echo "android_resource_apk=$PWD/$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
