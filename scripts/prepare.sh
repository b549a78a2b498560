#!/usr/bin/env bash
# Puts the classes of the AAR dependencies on the class paths, links the resources with aapt into
# R and the resource package, and tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
unpack() { # AAR folder, class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes
appcompat=$(ls -d $t/aar/appcompat-v7-*)
roboto=$(ls -d $t/aar/robototextview-*)
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:com.devspark.robototextview \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S "$appcompat/res" -S "$roboto/res" -A "$roboto/assets" \
    -J $t/generated-sources/r -F $t/resources.ap_
config=$t/test-classes/com/android/tools
mkdir -p $config
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evvevan.messenger\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $config/test_config.properties
