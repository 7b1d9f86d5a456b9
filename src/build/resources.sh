#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AndroidX, Material and Volley AARs onto the
# class path and makes R and the resource apk with Debian's aapt.
set -euo pipefail
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
packages=()
res=()
for aar in $T/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    out=$T/aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$out"
    dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$scope" != test ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        find "$out/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
        res+=(-S "$out/res")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$(pwd)/$T/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" \
    > $T/test-classes/com/android/tools/test_config.properties
