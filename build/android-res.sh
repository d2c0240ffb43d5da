#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes.jar onto the class path, res/ for aapt), then runs Debian's
# aapt over src/main/res and the AARs' resources: it writes R.java for every R package the code
# imports and the resource APK that Robolectric reads through test_config.properties.
# Called by Maven in generate-sources, after copy-dependencies has put the AARs into target/aar*.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.prirarix.whistle
OWN_PACKAGES=com.prirarix.whistleui:com.prirarix.fileselector:com.fenvolix.school:cn.edu.elnenia.ws

unpack() { # $1: folder of AARs, $2: classes folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$T/aar-unpacked/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            if [ -d "$dir/res" ]; then
                # aapt 10 takes no short <id name="x"/> tag inside <resources>
                { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
            fi
        fi
        if [ ! -f "$2/.unpacked-$name" ]; then
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
            done
            touch "$2/.unpacked-$name"
        fi
        echo "$dir"
    done
}

mapfile -t MAIN_AARS < <(unpack $T/aar $T/classes)
for aar in $T/aar/*.aar; do rm -f "$T/test-aar/$(basename "$aar")"; done
unpack $T/test-aar $T/test-classes > /dev/null

RES_ARGS=(-S src/main/res)
PACKAGES=$OWN_PACKAGES
for dir in "${MAIN_AARS[@]}"; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PACKAGES=$PACKAGES:$pkg
    fi
done

mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A src/main/assets -I $FRAMEWORK \
    --custom-package $APP_PACKAGE --extra-packages "$PACKAGES" \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
