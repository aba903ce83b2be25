#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that copy-dependencies left in
# target/aar on the class path (target/classes; androidx.test's on the test class path), compiles
# src/main/res with every AAR's res/ through Debian's aapt into R.java and target/resources.ap_,
# and tells Robolectric where the manifest and the resource apk are.
set -e
cd "$(dirname "$0")/.."
T=${AAPT_OUT:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes ;; esac
    if [ -z "$AAPT_OUT" ] && [ -f "$dir/classes.jar" ] && [ ! -f "$out/.aar-$name" ]; then
        unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' && touch "$out/.aar-$name"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I "$FW" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenriza.fb
PROPS
