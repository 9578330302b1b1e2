#!/bin/bash
# The Android build's part that Maven lacks, run by pom.xml before compiling: each AAR's classes go
# into target/classes, Debian's aapt makes R (for the app and each AAR's package) and the resource
# apk, and Robolectric is told where that apk and the manifest are.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/assets $T/test-classes/com/android/tools
RES=()
PACKAGES=()
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
        # aapt 10 reads no <id name="x"/> in values and cannot link android:lStar (API 31).
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e '/<attr name="android:lStar"\s*\/>/d' {} +
        RES+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        PACKAGES+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_
# androidx.core reads ColorStateListItem_android_lStar; the app's lStar attribute stands in for it.
find $T/generated-sources/r -name R.java -exec sed -i \
    's/^\(\s*public static \(final \)\?int ColorStateListItem_\)lStar\(\s*=\s*[0-9]*;\)/&\n\1android_lStar\3/' {} +
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.iw.jaininvestments
PROPERTIES
