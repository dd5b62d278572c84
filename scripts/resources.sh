#!/usr/bin/env bash
# Unpacks the androidx AARs (classes onto the class paths) and runs Debian's aapt on the app's and
# the AARs' resources: R classes into target/generated-sources/r, the resources apk for Robolectric.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar/unpacked
mkdir -p target/aar/unpacked target/classes target/test-classes/com/android/tools target/generated-sources/r
res=() packages=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    name=$(basename "$aar" .aar) out=target/classes
    if [[ $aar == target/aar/test/* ]]; then
        [ -e "target/aar/main/$name.aar" ] && continue
        out=target/test-classes
    fi
    dir=target/aar/unpacked/$name
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ $out = target/classes ]; then
        # aapt v1 does not take the <id name="x"/> shorthand
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$dir/res")
    fi
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.bratedex.app.chinesesphrases
PROPS
