#!/usr/bin/env bash
# Unpacks the Android libraries (aars) that Maven copied to target/aars and target/test-aars, then runs Debian's aapt
# once: the R classes of the app and of every library, and the packaged resources, which
# Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t="$PWD/target"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$t/classes"; fi
    if [ -d "$d/res" ]; then
        # aapt rejects <id name="x"/>, the form that aapt2 writes.
        if [ -d "$d/res/values" ]; then sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml; fi
        res+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# Robolectric's own aars (androidx.test) hold only classes, for the tests.
for aar in "$t"/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > "$t/test-classes.jar"
    unzip -qo "$t/test-classes.jar" -d "$t/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belvodor.newexamansa
END
