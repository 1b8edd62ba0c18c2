#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# runs Debian's aapt over the app's resources and theirs, making R.java and the resource APK that
# Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    python3 -m zipfile -e "$a" "$d"
    if [ -f "$d/classes.jar" ]; then python3 -m zipfile -e "$d/classes.jar" $t/classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
packages=android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
packages+=:cn.pedant.SweetAlert:com.pnikosis.materialishprogress
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages $packages \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=de.zalnolin.onlinetv
PROPS
